package com.ralrevel.dating.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.ralrevel.dating.util.StringUtils;
import com.squareup.otto.Bus;

/**
 * Base of the app's fragments: injected by RoboGuice, on the app's bus while resumed, and posting
 * the results of the requests it started on the bus once resumed.
 */
public abstract class ILoveFragment extends RoboSherlockFragment {

    @Inject
    protected Bus bus;

    private OnPostResumeActivityResultEvent pendingResult;

    /**
     * The hosting activity.
     */
    public SherlockFragmentActivity self() {
        return getSherlockActivity();
    }

    public ActionBar getSupportActionBar() {
        return getSherlockActivity().getSupportActionBar();
    }

    /**
     * Binds the subclass's @InjectView fields to the view that onCreateView made.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
    }

    /**
     * Public, as AnalyticsAspect's pointcut names it.
     */
    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
        if (pendingResult != null) {
            OnPostResumeActivityResultEvent event = pendingResult;
            pendingResult = null;
            bus.post(event);
        }
    }

    @Override
    public void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pendingResult = new OnPostResumeActivityResultEvent(requestCode, resultCode, data);
    }

    /**
     * Shows the message on the field; the field takes the focus only when requestFocus is set,
     * so that of several failing fields the first keeps it.
     */
    protected void setErrorOn(EditText editText, int resId, boolean requestFocus) {
        editText.setError(getString(resId));
        if (requestFocus) {
            editText.requestFocus();
        }
    }

    /**
     * The field's text without surrounding blanks and without line breaks.
     */
    protected String sanitizeAndTrim(EditText editText) {
        return StringUtils.removeCarriageReturn(editText.getText().toString(), "").trim();
    }
}
