/*
 * Shows a spinner dialog with a message from a string resource in showProgress and dismisses it in
 * hideProgress; the one-argument constructor uses the connecting message.
 */
package com.ralrevel.dating.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.ralrevel.dating.R;

/**
 * Shows a progress dialog with the given message while the call runs.
 */
public class ProgressDialogCallback<T> extends ProgressUICallback<T> {

    private final int messageResId;
    private ProgressDialog dialog;

    public ProgressDialogCallback(Activity activity) {
        this(activity, R.string.connecting_please_wait);
    }

    public ProgressDialogCallback(Activity activity, int messageResId) {
        super(activity);
        this.messageResId = messageResId;
    }

    @Override
    protected void showProgress() {
        Activity activity = (Activity) getContext();
        // The dialog is indeterminate and cannot be cancelled, so the user cannot back out while
        // the call runs; it is kept for hideProgress.
        dialog = ProgressDialog.show(activity, null, activity.getString(messageResId), true, false);
    }

    @Override
    protected void hideProgress() {
        try {
            // hideProgress runs on failure and again in onFinally; the null check and the cleared
            // field make later calls do nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException ex) {
            Log.w("iLOVE", "Progress dialog already gone with its screen", ex);
        }
        dialog = null;
    }
}
