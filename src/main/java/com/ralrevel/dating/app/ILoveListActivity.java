package com.ralrevel.dating.app;

import butterknife.ButterKnife;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockListActivity;
import com.google.inject.Inject;
import com.ralrevel.dating.analytics.Analytics;
import com.squareup.otto.Bus;

/**
 * Base of the app's list screens: injected by RoboGuice, and on the app's bus while resumed.
 */
public class ILoveListActivity extends RoboSherlockListActivity {

    @Inject
    protected Bus bus;

    public ILoveListActivity self() {
        return this;
    }

    /**
     * Binds the subclass's @InjectView fields as soon as its content view is set.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ButterKnife.inject(this);
    }

    @Override
    @Analytics
    protected void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    protected void onPause() {
        bus.unregister(this);
        super.onPause();
    }
}
