package com.ralrevel.dating.api;

import android.app.Activity;

import com.ralrevel.dating.R;

/**
 * The progress dialog of a form being sent.
 */
public class SubmitProgressDialogCallback<T> extends ProgressDialogCallback<T> {

    public SubmitProgressDialogCallback(Activity activity) {
        super(activity, R.string.submitting_please_wait);
    }
}
