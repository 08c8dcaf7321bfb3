package com.ralrevel.dating.app;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockPreferenceActivity;
import com.ralrevel.dating.analytics.Analytics;

/**
 * Base of the app's settings screens: injected by RoboGuice, and counted as a view of their
 * @Analytics name on each resume.
 */
public class ILovePreferenceActivity extends RoboSherlockPreferenceActivity {

    public ILovePreferenceActivity self() {
        return this;
    }

    @Override
    @Analytics
    protected void onResume() {
        super.onResume();
    }
}
