package com.ralrevel.dating.app;

import android.content.Intent;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockPreferenceActivity;
import com.google.inject.Inject;
import com.ralrevel.dating.analytics.Analytics;
import com.squareup.otto.Bus;

/**
 * Base of the app's settings screens: injected by RoboGuice, on the app's bus while resumed, and
 * posting each activity result on the bus once resumed.
 */
public class ILovePreferenceActivity extends RoboSherlockPreferenceActivity {

    @Inject
    protected Bus bus;

    private OnPostResumeActivityResultEvent pendingResult;

    public ILovePreferenceActivity self() {
        return this;
    }

    @Override
    @Analytics
    protected void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pendingResult != null) {
            OnPostResumeActivityResultEvent event = pendingResult;
            pendingResult = null;
            bus.post(event);
        }
    }

    @Override
    protected void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pendingResult = new OnPostResumeActivityResultEvent(requestCode, resultCode, data);
    }
}
