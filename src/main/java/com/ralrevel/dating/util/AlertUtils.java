/*
 * Shows one-button info alerts built by ILoveAlertDialog. Each shorter overload fills in defaults
 * and ends in the five-argument alert: icon 0, a message read from its resource, and no focus
 * view. That method checks the context, then either logs the message or shows the dialog.
 */
package com.ralrevel.dating.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.ralrevel.dating.R;
import com.ralrevel.dating.app.ILoveAlertDialog;

/**
 * One-button alerts. Only a running activity shows them; otherwise the message is only logged.
 * A view given as onDismissFocus takes the focus once the alert is gone.
 */
public class AlertUtils {

    public static void alert(Context context, int titleResId, int messageResId) {
        // The message resource is read here, so the final method always gets a String, which it
        // can log if the alert can't be shown.
        alert(context, 0, titleResId, context.getString(messageResId), null);
    }

    public static void alert(Context context, int titleResId, String message) {
        alert(context, 0, titleResId, message, null);
    }

    public static void alert(Context context, int titleResId, int messageResId, View onDismissFocus) {
        alert(context, 0, titleResId, context.getString(messageResId), onDismissFocus);
    }

    public static void alert(Context context, int titleResId, String message, View onDismissFocus) {
        alert(context, 0, titleResId, message, onDismissFocus);
    }

    public static void alert(Context context, int iconResId, int titleResId, int messageResId) {
        alert(context, iconResId, titleResId, context.getString(messageResId), null);
    }

    public static void alert(Context context, int iconResId, int titleResId, String message) {
        alert(context, iconResId, titleResId, message, null);
    }

    /**
     * The throwable's message, or the generic error text when it has none.
     */
    public static void alert(Context context, Throwable throwable) {
        // A null or empty message is replaced by the generic error text, so the alert never has a
        // blank body.
        String message = throwable.getLocalizedMessage();
        alert(context, 0, R.string.error_title,
                StringUtils.isEmpty(message) ? context.getString(R.string.error_unexpected_generic_message) : message, null);
    }

    public static void alert(Context context, int iconResId, int titleResId, String message, final View onDismissFocus) {
        // A context that is not an activity, such as the application context, can't host a dialog,
        // so only a log line is written.
        if (!(context instanceof Activity) || ActivityUtils.isActivityFinishing((Activity) context)) {
            Log.w("iLOVE", String.format("Alert not shown: %s", message));
            return;
        }
        AlertDialog dialog = ILoveAlertDialog.newInfo((Activity) context, iconResId, titleResId, message);
        // Without a focus view no dismiss listener is set. The final parameter lets the listener
        // reach the view after the dialog closes.
        if (onDismissFocus != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onDismissFocus.requestFocus();
                }
            });
        }
        dialog.show();
    }
}
