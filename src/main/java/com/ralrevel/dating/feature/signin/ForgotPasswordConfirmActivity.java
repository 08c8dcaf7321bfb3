/*
 * Runs the last step of a password reset. The user enters the new password twice and it is checked
 * locally. It is then sent to passwordReset along with the permalink and temporary token from the
 * launching intent. On success the returned auth token is saved and MainActivity opens. Server
 * validation errors are matched to input fields by view tag, or gathered into an alert. Back or up
 * returns to the splash screen and closes this one.
 */
package com.ralrevel.dating.feature.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.ralrevel.dating.api.AsyncApi;
import com.ralrevel.dating.api.SubmitProgressDialogCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.splash.SplashActivity;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.util.AlertUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.ralrevel.dating.util.StringUtils;
import com.ralrevel.dating.util.ValidationUtils;
import com.jestadigital.ilove.api.exception.UnprocessableEntityException;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.jestadigital.ilove.api.net.exception.EntityError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Analytics("SignIn/ForgotPassword/Confirm")
public class ForgotPasswordConfirmActivity extends ILoveActivity {
    @Inject
    private AsyncApi asyncApi;
    @InjectView(R.id.signin_forgot_password_confirm)
    LinearLayout container;
    @InjectView(R.id.signin_forgot_password_new_password_confirmation)
    EditText newPasswordConfirmationText;
    @InjectView(R.id.signin_forgot_password_submit)
    Button submitButton;
    @InjectView(R.id.signin_forgot_password_new_password)
    EditText newPasswordText;
    /**
     * Both values come from the intent extras "permalink" and "token"; they are null if the extras
     * are absent and are passed to the API unchanged.
     */
    private String permalink;
    private String temporaryToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin_forgot_password_confirm);

        initActionBar();
        initKeyboardListener();
        initSubmitButton();

        FontUtils.fixPasswordFontSpacing(newPasswordText);
        FontUtils.fixPasswordFontSpacing(newPasswordConfirmationText);

        permalink = getIntent().getStringExtra("permalink");
        temporaryToken = getIntent().getStringExtra("token");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back goes to the splash screen instead of the previous screen, and finish removes this
        // one from the stack.
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.actionbar_forgot_password);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initSubmitButton() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
    }

    private void initKeyboardListener() {
        newPasswordConfirmationText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Go action submits; other actions return false so the default editor
                // handling still runs.
                if (EditorInfo.IME_ACTION_GO == actionId) {
                    validateAndSubmit();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void validateAndSubmit() {
        if (valid()) {
            doRequestPasswordConfirm();
        }
    }

    private void doRequestPasswordConfirm() {
        String notCharEncodedNewPassword = newPasswordText.getText().toString();
        asyncApi.passwordReset(permalink, notCharEncodedNewPassword, temporaryToken, new SubmitProgressDialogCallback<LoggedUser>(this) {
            @Override
            public void onSuccess(LoggedUser loggedUser) {
                // The token is saved here, before onFinally opens MainActivity.
                SharedPreferenceUtils.saveAuthToken(ForgotPasswordConfirmActivity.this.self(), loggedUser.getAuthToken());
            }

            @Override
            public void onException(Exception ex) {
                if (!handleOnException(ex)) {
                    super.onException(ex);
                }
            }

            @Override
            public void onFinally(boolean success) {
                // handleOnFinally returns true only for UnprocessableEntityException, so
                // super.onFinally runs for every other outcome.
                if (!handleOnFinally(getException())) {
                    super.onFinally(success);
                }
                // MainActivity opens only on success; this screen is not finished here.
                if (success) {
                    Intent intent = new Intent(ForgotPasswordConfirmActivity.this.self(), MainActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private boolean valid() {
        boolean valid = true;
        // valid is passed through both checks, so both fields can get error text but only the
        // first failing one gets focus. For example, with both fields empty, both show errors and
        // focus goes to the new password field.
        valid = validatePassword(valid, newPasswordText, R.string.settings_change_password_new_password_missing);
        valid = validatePassword(valid, newPasswordConfirmationText, R.string.signin_forgot_password_new_password_confirmation_tip);
        String newPassword = newPasswordText.getText().toString();
        // The mismatch check runs only when both fields pass on their own, so it never hides an
        // empty or too-short error.
        if (valid) {
            String newPasswordConfirm = newPasswordConfirmationText.getText().toString();
            if (!newPassword.equals(newPasswordConfirm)) {
                setErrorOn(newPasswordConfirmationText, R.string.signin_forgot_password_new_password_confirmation_mismatch, valid);
                valid = false;
            }
        }
        return valid;
    }

    private boolean validatePassword(boolean valid, EditText passwordText, int errorMessageId) {
        String password = passwordText.getText().toString();
        if (StringUtils.isEmpty(password)) {
            setErrorOn(passwordText, errorMessageId, valid);
            valid = false;
        } else if (!ValidationUtils.isPasswordMeetLength(password)) {
            setErrorOn(passwordText, R.string.signup_password_length_too_short, valid);
            valid = false;
        }
        return valid;
    }

    /**
     * currentlyValid is the result before this error was found, so focus moves only for the first
     * error.
     */
    private void setErrorOn(EditText editText, int resId, boolean currentlyValid) {
        editText.setError(getString(resId));
        if (currentlyValid) {
            editText.requestFocus();
        }
    }

    private void alert(String errorMessage, View onDismisFocus) {
        AlertUtils.alert(this, R.drawable.dialog_key, R.string.actionbar_forgot_password, errorMessage, onDismisFocus);
    }

    /**
     * For each server error, builds the key "attribute:message" and finds an input whose tag
     * equals the attribute. A matching input gets setError with the mapped string, or the default
     * message when no mapping exists. Errors with no matching input become lines in one alert.
     */
    private boolean handleOnException(Throwable e) {
        boolean handled = false;
        if (e instanceof UnprocessableEntityException) {
            UnprocessableEntityException unprocessableEntityException = (UnprocessableEntityException) e;
            StringBuilder errorMessage = new StringBuilder();
            View firstFaultyText = null;
            for (EntityError entityError : unprocessableEntityException.getEntityErrors()) {
                String errorMapKey = String.format("%s:%s", entityError.getAttribute(), entityError.getMessage());
                EditText editText = (EditText) findViewWithTag(entityError.getAttribute());
                Integer errorResId = getErrorMap().get(errorMapKey);
                if (editText == null) {
                    if (errorMessage.length() > 0) {
                        errorMessage.append("\n");
                    }
                    if (errorResId == null) {
                        // When there is no mapped string, the raw attribute, message and default
                        // message are shown. replaceFirst takes a regex, so "\\^" removes only the
                        // first literal caret.
                        errorMessage.append("***").append(entityError.getAttribute()).append(":").append(entityError.getMessage()).append(" - ")
                                .append(entityError.getDefaultMessage().replaceFirst("\\^", ""));
                    } else {
                        errorMessage.append(getString(errorResId));
                    }
                } else {
                    editText.setError(errorResId == null ? entityError.getDefaultMessage() : getString(errorResId));
                }
                // Once set, this is never replaced, so it ends up holding the first error that has
                // a matching input.
                if (firstFaultyText == null) {
                    firstFaultyText = editText;
                }
            }
            // An alert takes precedence. Focus moves only when every error has a matching input.
            // An empty error list shows the generic error and returns focus to the new password
            // field.
            if (errorMessage.length() > 0) {
                alert(errorMessage.toString(), null);
            } else if (firstFaultyText != null) {
                firstFaultyText.requestFocus();
            } else {
                alert(getString(R.string.signin_forgot_password_submit_error), newPasswordText);
            }
        }
        return handled;
    }

    private View findViewWithTag(String tag) {
        List<View> views = ViewUtils.findViewsByTag(container, tag);
        // Only the first tagged view is used, and null means no input matches; the caller casts
        // the result to EditText.
        return views.isEmpty() ? null : views.get(0);
    }

    private boolean handleOnFinally(Throwable e) {
        boolean handled = false;
        if (e instanceof UnprocessableEntityException) {
            handled = true;
        }
        return handled;
    }

    private Map<String, Integer> getErrorMap() {
        // The map is rebuilt on each call. Its keys use the same "attribute:message" form that
        // handleOnException builds.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("password:too_short", R.string.signup_password_length_too_short);
        map.put("password:invalid", R.string.settings_change_password_new_password_missing);
        map.put("password:same_as_username", R.string.signup_username_same_as_password);
        map.put("temporary_token:expired", R.string.signin_forgot_password_submit_error);
        return map;
    }
}
