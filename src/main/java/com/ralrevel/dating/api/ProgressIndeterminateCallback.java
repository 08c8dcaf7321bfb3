/*
 * Turns the action bar's indeterminate spinner on in showProgress and off in hideProgress, for the
 * calls ProgressUICallback makes.
 */
package com.ralrevel.dating.api;

import android.content.Context;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * Spins the action bar's indeterminate progress while the call runs.
 */
public class ProgressIndeterminateCallback<T> extends ProgressUICallback<T> {

    public ProgressIndeterminateCallback(Context context) {
        super(context);
    }

    @Override
    protected void showProgress() {
        setProgressVisible(true);
    }

    @Override
    protected void hideProgress() {
        setProgressVisible(false);
    }

    /**
     * Each ActionBarSherlock activity type declares its own
     * setSupportProgressBarIndeterminateVisibility, so the context is tested against each class in
     * turn before the cast. Any other context, a plain Activity or the application for example,
     * falls through all four tests and gets no spinner and no error.
     */
    private void setProgressVisible(boolean visible) {
        Context context = getContext();
        if (context instanceof SherlockFragmentActivity) {
            ((SherlockFragmentActivity) context).setSupportProgressBarIndeterminateVisibility(visible);
        } else if (context instanceof SherlockActivity) {
            ((SherlockActivity) context).setSupportProgressBarIndeterminateVisibility(visible);
        } else if (context instanceof SherlockListActivity) {
            ((SherlockListActivity) context).setSupportProgressBarIndeterminateVisibility(visible);
        } else if (context instanceof SherlockPreferenceActivity) {
            ((SherlockPreferenceActivity) context).setSupportProgressBarIndeterminateVisibility(visible);
        }
    }
}
