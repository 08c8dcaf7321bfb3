package com.ralrevel.dating.app;

import android.app.Activity;
import android.app.Dialog;

import com.ralrevel.dating.analytics.Analytics;

/**
 * Base of the app's full-screen dialogs; each one shown counts as a view of its @Analytics name.
 */
public class ILoveDialog extends Dialog {

    public ILoveDialog(Activity activity, int theme) {
        super(activity, theme);
        setOwnerActivity(activity);
    }

    @Override
    @Analytics
    protected void onStart() {
        super.onStart();
    }
}
