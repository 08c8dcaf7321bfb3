/*
 * Lets the signed-in user request a change of account email. onCreate builds the layout, the
 * action bar, the keyboard listener and the button listener. onResume loads the current settings
 * once and prefills the field with them. Both the submit button and the keyboard's send action go
 * through validateAndSubmit, which checks the text locally and then either closes the screen when
 * the address is unchanged or sends an update request through currentUser. Server validation
 * errors are turned into localized text where known and shown in a dialog, and a true result shows
 * a dialog built by newInfoAndFinish.
 */
package com.ralrevel.dating.feature.settings.email;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.AsyncApi;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.app.ILoveAlertDialog;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.util.StringUtils;
import com.ralrevel.dating.util.ValidationUtils;
import com.jestadigital.ilove.api.domain.UserSettings;
import com.jestadigital.ilove.api.exception.UnprocessableEntityException;
import com.jestadigital.ilove.api.net.exception.EntityError;

import java.util.HashMap;
import java.util.Map;

@Analytics("Settings/EmailUpdate")
public class ChangeEmailActivity extends ILoveActivity {

    @InjectView(R.id.settings_change_email)
    LinearLayout container;
    @InjectView(R.id.settings_change_email_title)
    TextView titleView;
    @InjectView(R.id.settings_change_email_new_email)
    EditText newEmailText;
    @InjectView(R.id.settings_change_email_submit)
    Button submitButton;
    @Inject
    private CurrentUser currentUser;
    @Inject
    private AsyncApi asyncApi;
    /**
     * Last settings loaded from currentUser. It stays null until a load succeeds, which makes
     * onResume retry the load and makes doChangeEmail skip the unchanged-address check.
     */
    private UserSettings settings;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this call comes ahead
        // of super.onCreate and setContentView.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_change_email);

        FontUtils.overrideTextViewFont(container, FontUtils.RobotoFont.REGULAR);
        initActionBar();
        initKeyboardListener();
        initSubmitButton();
    }

    @Override
    public boolean onOptionsItemSelected(@SuppressWarnings("null") final MenuItem item) {
        boolean result = false;
        // The action bar's Up arrow behaves like Back, and every other item is left to the
        // superclass.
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
    protected void onResume() {
        super.onResume();
        // On the first resume, or after a failed load, settings is still null, so the load is
        // retried. Once settings are loaded, later resumes don't overwrite text the user has
        // typed.
        if (settings == null) {
            loadSettings();
        }
    }

    private void initActionBar() {
        final ActionBar bar = getSupportActionBar();
        bar.setTitle(R.string.settings_email_label);
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
    }

    private void initSubmitButton() {
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                validateAndSubmit();
            }
        });
    }

    private void initSettings(final UserSettings settings) {
        this.settings = settings;
        // Null settings clear the field instead of leaving stale text in it.
        newEmailText.setText(settings == null ? null : settings.getEmail());
    }

    private void initKeyboardListener() {
        newEmailText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                final boolean result;
                // Only the keyboard's send action submits. Returning false for any other action
                // lets the editor's default handling run.
                if (EditorInfo.IME_ACTION_SEND == actionId) {
                    validateAndSubmit();
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }
        });
    }

    private void loadSettings() {
        // Only onSuccess is overridden, so a failed load leaves settings null and the field empty.
        currentUser.settings(new ProgressIndeterminateCallback<UserSettings>(self()) {

            @Override
            public void onSuccess(final UserSettings result) {
                initSettings(result);
            }
        });
    }

    /**
     * getText().toString() yields an empty string rather than null for a blank field, and
     * doValidate rejects that empty string.
     */
    private void validateAndSubmit() {
        final String newEmail = newEmailText.getText().toString();
        if (doValidate(newEmail)) {
            doChangeEmail(newEmail);
        }
    }

    private void doChangeEmail(final String newEmail) {
        if (settings != null && newEmail.equalsIgnoreCase(settings.getEmail())) {
            finish();
        } else {
            currentUser.requestEmailUpdate(newEmail, new ProgressIndeterminateCallback<Boolean>(self()) {

                @Override
                public void onException(final Exception ex) {
                    super.onException(ex);
                    if (ex instanceof UnprocessableEntityException) {
                        final UnprocessableEntityException entityException = (UnprocessableEntityException) ex;
                        final StringBuilder errorMessage = new StringBuilder();
                        for (final EntityError error : entityException.getEntityErrors()) {
                            // Each entity error is keyed as "attribute:message", so attribute
                            // "email" with message "taken" becomes "email:taken", which
                            // getErrorMap maps to a localized string.
                            final String key = String.format("%s:%s", error.getAttribute(), error.getMessage());
                            final Integer resId = getErrorMap().get(key);
                            // Separates messages with a line break, so several errors show one per
                            // line.
                            if (errorMessage.length() > 0) {
                                errorMessage.append("\n");
                            }
                            // Known errors get a localized message; unknown ones
                            // show attribute, message and the default message
                            if (resId == null) {
                                errorMessage.append("***").append(error.getAttribute()).append(":").append(
                                        error.getMessage());
                                if (error.getDefaultMessage() != null) {
                                    // The caret is escaped because replaceFirst takes a regex,
                                    // where ^ would otherwise be an anchor. Only the first caret
                                    // is dropped, so "^is already taken" becomes "is already
                                    // taken".
                                    errorMessage.append(" - ").append(error.getDefaultMessage().replaceFirst("\\^", ""));
                                }
                            } else {
                                errorMessage.append(getString(resId));
                            }
                        }
                        // With no entity errors the builder stays empty and no dialog is shown.
                        if (errorMessage.length() > 0) {
                            ILoveAlertDialog.newInfo(self(), R.drawable.dialog_email, R.string.settings_change_email_title,
                                    errorMessage.toString()).show();
                        }
                    }
                }

                @Override
                @AnalyticsEvent(category = "User", action = "Settings edited")
                public void onPreExecute() {
                    super.onPreExecute();
                    // The button stays disabled while the request runs, which blocks duplicate
                    // submissions. onFinally re-enables it.
                    submitButton.setEnabled(false);
                }

                @Override
                public void onSuccess(final Boolean result) {
                    // A false result shows nothing and leaves the screen open for another try.
                    if (result.booleanValue()) {
                        ILoveAlertDialog.newInfoAndFinish(self(), R.drawable.dialog_email, R.string.settings_change_email_title,
                                R.string.settings_email_submit_notify).show();
                    }
                }

                @Override
                public void onFinally(final boolean success) {
                    // The flag handed to the superclass is true exactly when the failure was an
                    // UnprocessableEntityException, not the success value this method received.
                    super.onFinally(getException() instanceof UnprocessableEntityException);
                    submitButton.setEnabled(true);
                }
            });
        }
    }

    private boolean doValidate(final String newEmail) {
        boolean result = false;
        // The empty check runs first, so a blank field gets the "missing" message rather than the
        // "invalid" one. The method returns true only when both checks pass.
        if (StringUtils.isEmpty(newEmail)) {
            newEmailText.setError(getString(R.string.settings_email_missing));
        } else if (!ValidationUtils.isValidEmail(newEmail)) {
            newEmailText.setError(getString(R.string.settings_email_invalid));
        } else {
            result = true;
        }
        return result;
    }

    private Map<String, Integer> getErrorMap() {
        // The map is rebuilt on every call and holds one known key. Any other key falls back to
        // the raw attribute and message text.
        final Map<String, Integer> errorMap = new HashMap<String, Integer>();
        errorMap.put("email:taken", R.string.error_user_email_taken);
        return errorMap;
    }

}
