/*
 * Builds the app's info, exit and location-settings alerts on ILoveAlertDialogBuilder. Info alerts
 * get a title, a message and one OK button from builder, and the AndFinish forms add a dismiss
 * listener that finishes the activity. Callers must call show themselves.
 */
package com.ralrevel.dating.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralrevel.dating.R;

/**
 * The app's standard alerts. Each factory returns the dialog unshown.
 */
public class ILoveAlertDialog {

    public static AlertDialog newNoNetworkAlert(Activity activity) {
        // An icon id of 0 means no icon, because builder skips setIcon for it.
        return newInfo(activity, 0, R.string.error_title, R.string.error_no_network_message);
    }

    /**
     * The service cannot be used for now, so closing the alert closes the screen.
     */
    public static AlertDialog newServerMaintenance(Activity activity) {
        return newInfoAndFinish(activity, 0, R.string.error_title, R.string.error_service_not_available);
    }

    public static AlertDialog newOopsAndFinish(Activity activity, String message) {
        // The message is text rather than a resource id, so the caller can pass a message it has
        // built; closing the alert closes the screen.
        return finishOnDismiss(activity, newInfo(activity, 0, R.string.error_title, message));
    }

    public static AlertDialog newInfo(Activity activity, int iconResId, int titleResId, int messageResId) {
        // The resource is turned into text here, so every info alert is built through the String
        // form.
        return newInfo(activity, iconResId, titleResId, activity.getString(messageResId));
    }

    /**
     * The button runs onOk.
     */
    public static AlertDialog newInfo(Activity activity, int iconResId, int titleResId, int messageResId,
            DialogInterface.OnClickListener onOk) {
        // Setting the positive button again replaces the OK button that builder added with no
        // listener, so the dialog has one OK button, and it runs onOk.
        return builder(activity, iconResId, titleResId, activity.getString(messageResId))
                .setPositiveButton(android.R.string.ok, onOk).create();
    }

    public static AlertDialog newInfo(Activity activity, int iconResId, int titleResId, String message) {
        return builder(activity, iconResId, titleResId, message).create();
    }

    public static AlertDialog newInfoAndFinish(Activity activity, int iconResId, int titleResId, int messageResId) {
        return finishOnDismiss(activity, newInfo(activity, iconResId, titleResId, messageResId));
    }

    /**
     * Yes closes the screen, no keeps it.
     */
    public static AlertDialog newExitConfirm(final Activity activity) {
        return new ILoveAlertDialogBuilder(activity)
                .setTitle(R.string.confirm_title)
                .setMessage(R.string.exit_confirm_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes the screen the alert was made for; no has a null listener, so
                        // it only closes the alert.
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .create();
    }

    /**
     * The positive button runs onSettings, which opens the location settings.
     */
    public static AlertDialog newEnableGps(Activity activity, DialogInterface.OnClickListener onSettings) {
        return new ILoveAlertDialogBuilder(activity)
                .setTitle(R.string.confirm_title)
                .setMessage(R.string.enable_gps_message)
                .setPositiveButton(android.R.string.ok, onSettings)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static AlertDialog.Builder builder(Activity activity, int iconResId, int titleResId, String message) {
        AlertDialog.Builder builder = new ILoveAlertDialogBuilder(activity);
        // 0 is never a valid resource id, so it stands for no icon.
        if (iconResId != 0) {
            builder.setIcon(iconResId);
        }
        return builder.setTitle(titleResId).setMessage(message).setPositiveButton(android.R.string.ok, null);
    }

    private static AlertDialog finishOnDismiss(final Activity activity, AlertDialog dialog) {
        // This is a dismiss listener, not a button listener, so the screen finishes however the
        // alert closes, by OK or by back alike.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.finish();
            }
        });
        return dialog;
    }
}
