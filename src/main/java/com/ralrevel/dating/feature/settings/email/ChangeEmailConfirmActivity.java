/*
 * Confirms a pending email change as soon as the activity is created, using a token from the
 * launching intent. The request goes through asyncApi with a progress-dialog callback. An
 * UnprocessableEntityException shows an alert, and onFinally returns to SettingsActivity when it
 * receives a success flag. Back and the Up arrow both open SettingsActivity and finish this
 * screen.
 */
package com.ralrevel.dating.feature.settings.email;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.AsyncApi;
import com.ralrevel.dating.api.SubmitProgressDialogCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.feature.settings.SettingsActivity;
import com.ralrevel.dating.util.AlertUtils;
import com.jestadigital.ilove.api.exception.UnprocessableEntityException;

@Analytics("Settings/EmailUpdate/Confirm")
public class ChangeEmailConfirmActivity extends ILoveActivity {

    @Inject
    private AsyncApi asyncApi;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        // Take the token from the intent extras and confirm the change
        final String temporaryToken = getIntent().getStringExtra("token");
        doEmailUpdateConfirm(temporaryToken);
    }

    @Override
    public boolean onOptionsItemSelected(@SuppressWarnings("null") final MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Starts SettingsActivity explicitly instead of the default back behaviour, then finishes
        // so this confirm screen is closed.
        final Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        finish();
    }

    private void initActionBar() {
        final ActionBar bar = getSupportActionBar();
        bar.setTitle(R.string.settigns_email_confirm);
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
    }

    private void doEmailUpdateConfirm(final String temporaryToken) {
        asyncApi.confirmEmailUpdate(temporaryToken, new SubmitProgressDialogCallback<Boolean>(this) {

            @Override
            @AnalyticsEvent(category = "User", action = "Settings edited")
            public void onPreExecute() {
                // Only defers to the superclass; the override exists to carry the analytics
                // annotation.
                super.onPreExecute();
            }

            @Override
            public void onSuccess(final Boolean result) {
                // navigation is handled in onFinally
            }

            @Override
            public void onException(final Exception ex) {
                super.onException(ex);
                if (ex instanceof UnprocessableEntityException) {
                    AlertUtils.alert(ChangeEmailConfirmActivity.this, R.drawable.dialog_email, R.string.settigns_email_confirm,
                            R.string.settings_email_confirm_error);
                }
            }

            @Override
            public void onFinally(final boolean success) {
                // The superclass gets whether the failure was an UnprocessableEntityException,
                // while the navigation check below uses the success value this method received.
                super.onFinally(getException() instanceof UnprocessableEntityException);
                if (success) {
                    onBackPressed();
                }
            }
        });
    }
}
