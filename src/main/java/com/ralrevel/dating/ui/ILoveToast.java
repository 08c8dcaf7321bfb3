/*
 * Wraps Toast.makeText with a fixed short duration, for a string resource or a given text; callers
 * still call show() on the returned toast.
 */
package com.ralrevel.dating.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's short toasts.
 */
public class ILoveToast {

    public static Toast makeText(Context context, int resId) {
        return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
    }

    public static Toast makeText(Context context, CharSequence text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
