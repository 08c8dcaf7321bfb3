/*
 * Makes one view of the activity VISIBLE in showProgress and GONE in hideProgress, as
 * ProgressUICallback calls them.
 */
package com.ralrevel.dating.api;

import android.app.Activity;
import android.view.View;

/**
 * Shows the screen's progress view with the given id while the call runs.
 */
public class ProgressBarUICallback<T> extends ProgressUICallback<T> {

    private final int progressViewId;

    public ProgressBarUICallback(Activity activity, int progressViewId) {
        super(activity);
        this.progressViewId = progressViewId;
    }

    @Override
    protected void showProgress() {
        setProgressVisibility(View.VISIBLE);
    }

    @Override
    protected void hideProgress() {
        setProgressVisibility(View.GONE);
    }

    private void setProgressVisibility(int visibility) {
        // The view is looked up on each call, and a layout without that id is skipped, so no
        // progress shows and nothing fails.
        View progressView = ((Activity) getContext()).findViewById(progressViewId);
        if (progressView != null) {
            progressView.setVisibility(visibility);
        }
    }
}
