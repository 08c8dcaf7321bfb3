package com.ralrevel.dating.app;

import android.content.Intent;

import butterknife.ButterKnife;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.inject.Inject;
import com.squareup.otto.Bus;

/**
 * Base of the screens that host fragments: injected by RoboGuice, on the app's bus while resumed,
 * and posting its own activity results on the bus once it and its fragments have resumed. A result
 * for a request that one of its fragments started goes to that fragment, which posts it itself.
 */
public class ILoveFragmentActivity extends RoboSherlockFragmentActivity {

    @Inject
    protected Bus bus;

    private OnPostResumeActivityResultEvent pendingResult;

    public ILoveFragmentActivity self() {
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

    /**
     * Public, as AnalyticsAspect's pointcut names it.
     */
    @Override
    public void onResume() {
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
        // The upper 16 bits of the code number the fragment that started the request.
        if ((requestCode >> 16) == 0) {
            pendingResult = new OnPostResumeActivityResultEvent(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
