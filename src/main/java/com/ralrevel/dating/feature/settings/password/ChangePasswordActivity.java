/*
 * Lets a signed-in user change their password or request a reset email. Submitting, by the button
 * or the Go key on the confirmation field, runs local checks in valid and only then calls
 * currentUser.changePassword with the three entered strings. On success the returned auth token is
 * saved, a toast is shown and the screen closes. Server-side validation errors arrive as
 * UnprocessableEntityException, and handleOnException either places them on the matching input
 * fields or gathers them into one alert.
 */
package com.ralrevel.dating.feature.settings.password;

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
import com.actionbarsherlock.view.Window;
import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.api.AsyncApi;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.app.ILoveAlertDialog;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.ILoveToast;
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

@Analytics(value = "Settings/ChangePassword")
public class ChangePasswordActivity extends ILoveActivity {

    @Inject private CurrentUser currentUser;
    @Inject private AsyncApi asyncApi;

    @InjectView(R.id.settings_change_password) LinearLayout container;
    @InjectView(R.id.settings_change_password_title) TextView titleView;
    @InjectView(R.id.settings_change_password_submit) Button submitButton;
    @InjectView(R.id.settings_change_password_new_password_confirmation) EditText newPasswordConfirmationText;
    @InjectView(R.id.settings_change_password_new_password) EditText newPasswordText;
    @InjectView(R.id.settings_change_password_reset) TextView resetPasswordText;
    @InjectView(R.id.settings_change_password_current_password) EditText currentPasswordText;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // indeterminate progress feature (long overload of the action bar library)
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_change_password);
        FontUtils.overrideTextViewFont(container, FontUtils.RobotoFont.REGULAR);
        initActionBar();
        FontUtils.fixPasswordFontSpacing(currentPasswordText);
        FontUtils.fixPasswordFontSpacing(newPasswordText);
        FontUtils.fixPasswordFontSpacing(newPasswordConfirmationText);
        initKeyboardListener();
        initSubmitButton();
        initResetLink();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    /**----------------------------------------------------------------------------------------------------------------
     * UI
     * ---------------------------------------------------------------------------------------------------------------*/
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.settings_change_password_title);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initSubmitButton() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                validateAndSubmit();
            }
        });
    }

    private void initResetLink() {
        ViewUtils.span(self(), resetPasswordText, R.string.signin_forgot_password_link,  new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The reset is requested for the username of the loaded profile, with null as the
                // second argument. The info dialog appears only when the server reports success.
                asyncApi.requestPasswordReset(currentUser.getMyProfile().getUsername(), null, new ProgressIndeterminateCallback<Boolean>(self()) {
                    @Override public void onSuccess(Boolean success) {
                        if (success) {
                            ILoveAlertDialog.newInfo(self(), R.drawable.dialog_key, R.string.settings_change_password_header, R.string.signin_forgot_password_notify).show();
                        }
                    }
                });
            }
        });
    }

    private void initKeyboardListener() {
        newPasswordConfirmationText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean retVal = false;
                // Only the Go action submits and is consumed; other actions return false so the
                // default editor handling still runs.
                if (EditorInfo.IME_ACTION_GO == actionId) {
                    validateAndSubmit();
                    retVal = true;
                }
                return retVal;
            }
        });
    }

    /**----------------------------------------------------------------------------------------------------------------
     * Main activity body
     * ---------------------------------------------------------------------------------------------------------------*/
    private void validateAndSubmit() {
        if (valid()) {
            doChangePassword();
        }
    }

    /**
     * Sends the raw text of each field, untrimmed. The confirmation is passed on even though valid
     * has already compared it.
     */
    private void doChangePassword() {
        String currentPassword = currentPasswordText.getText().toString();
        String newPassword = newPasswordText.getText().toString();
        String newPasswordConfirm = newPasswordConfirmationText.getText().toString();
        currentUser.changePassword(currentPassword, newPassword, newPasswordConfirm, new ProgressIndeterminateCallback<LoggedUser>(this) {
            @Override public void onSuccess(LoggedUser loggedUser) {
                // Stores the auth token returned with the changed password.
                SharedPreferenceUtils.saveAuthToken(self(), loggedUser.getAuthToken());
            }
            @Override public void onException(Exception ex) {
                // handleOnException returns false on every path, so the base callback's exception
                // handling always runs after the field errors are shown.
                if (!handleOnException(ex))
                    super.onException(ex);
            }
            @Override public void onFinally(boolean success) {
                // Base finally handling is skipped only for UnprocessableEntityException, whose
                // errors handleOnException has already placed on the form.
                if (!handleOnFinally(getException()))
                    super.onFinally(success);
                if (success) {
                    ILoveToast.makeText(self(), R.string.settings_change_password_submit_success_toast).show();
                    ChangePasswordActivity.this.finish();
                }
            }
        });
    }

    /**
     * Runs every check so each bad field gets its error, while the running flag lets only the
     * first failure take focus. Example: with current empty and new set to "ab" (too short),
     * current shows the missing message and gains focus, new shows the too-short message without
     * focus, and the result is false. The confirmation match is compared only when all three
     * fields passed; the username check runs regardless.
     */
    private boolean valid() {
        boolean valid = true;
        valid = validatePassword(valid, currentPasswordText, R.string.signin_password_missing);
        valid = validatePassword(valid, newPasswordText, R.string.settings_change_password_new_password_missing);
        valid = validatePassword(valid, newPasswordConfirmationText, R.string.settings_change_password_new_password_missing);
        String newPassword = newPasswordText.getText().toString();
        if (valid) {
            String newPasswordConfirm = newPasswordConfirmationText.getText().toString();
            if (!newPassword.equals(newPasswordConfirm)) {
                setErrorOn(newPasswordConfirmationText, R.string.signin_forgot_password_new_password_confirmation_mismatch, valid);
                valid = false;
            }
        }
        // Compares the profile username with the new password through ValidationUtils.isSame. This
        // error can stack with earlier ones but takes focus only if nothing failed before.
        if (ValidationUtils.isSame(currentUser.getMyProfile().getUsername(), newPassword)) {
            setErrorOn(newPasswordText, R.string.signup_username_same_as_password, valid);
            valid = false;
        }
        return valid;
    }

    /**
     * Returns false on an empty or too-short password and otherwise passes the incoming flag
     * through unchanged, so an earlier failure stays false. The empty check comes first, so an
     * empty field shows the caller's message rather than the length one.
     */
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
     * currentlyValid is the flag from before this failure, so focus moves only to the first
     * invalid field.
     */
    private void setErrorOn(EditText editText, int resId, boolean currentlyValid) {
        editText.setError(getString(resId));
        if (currentlyValid)
            editText.requestFocus();
    }

    /**
     * Shows a dialog with the key icon and the change-password summary title. The given view is
     * handed on for focus after dismissal and is null in this file.
     */
    private void alert(String message, View onDismisFocus) {
        AlertUtils.alert(this, R.drawable.dialog_key, R.string.settings_change_password_summary, message, onDismisFocus);
    }

    /**----------------------------------------------------------------------------------------------------------------
     * Exception Helpers
     * ---------------------------------------------------------------------------------------------------------------*/
    private boolean handleOnException(Throwable t) {
        // Other exception types are left entirely to the caller's default handling.
        if (t instanceof UnprocessableEntityException) {
            UnprocessableEntityException entityException = (UnprocessableEntityException) t;
            View firstFaultyText = null;
            StringBuilder errorMessage = new StringBuilder();
            for (EntityError error : entityException.getEntityErrors()) {
                // Example: attribute "new_password" with message "too_short" gives the key
                // "new_password:too_short", which maps to the too-short string resource.
                String key = String.format("%s:%s", error.getAttribute(), error.getMessage());
                // The field is the input inside container tagged with the attribute name. If none
                // is found, the error has no field and goes to the alert.
                EditText editText = (EditText) findViewWithTag(error.getAttribute());
                Integer resId = getErrorMap().get(key);
                if (editText == null) {
                    if (errorMessage.length() > 0)
                        errorMessage.append("\n");
                    // Unmapped errors without a field are shown raw: asterisks, the attribute, the
                    // message and the default text with its first caret removed.
                    if (resId == null)
                        errorMessage.append("***").append(error.getAttribute()).append(":").append(error.getMessage()).append(" - ")
                                .append(error.getDefaultMessage().replaceFirst("\\^", ""));
                    else
                        errorMessage.append(getString(resId));
                } else
                    editText.setError(resId == null ? error.getDefaultMessage() : getString(resId));
                // Keeps the first error that did find a field, because a null editText leaves the
                // slot empty for a later one.
                if (firstFaultyText == null)
                    firstFaultyText = editText;
            }
            // Any field-less message takes priority: an alert is shown and focus is not moved.
            // Otherwise the first flagged field is focused.
            if (errorMessage.length() > 0) {
                alert(errorMessage.toString(), null);
            } else if (firstFaultyText != null)
                firstFaultyText.requestFocus();
            return false;
        }
        return false;
    }

    private View findViewWithTag(String tag) {
        List<View> views = ViewUtils.findViewsByTag(this.container, tag);
        // Returns the first match by tag, or null when nothing in container carries it.
        return views.isEmpty() ? null : views.get(0);
    }

    private boolean handleOnFinally(Throwable t) {
        boolean retValue = false;
        if (t instanceof UnprocessableEntityException) {
            retValue = true;
        }
        return retValue;
    }

    /**
     * Builds a fresh map on each call, keyed "attribute:message" as handleOnException builds its
     * keys. Errors missing from the map fall back to the server's default message.
     */
    private Map<String, Integer> getErrorMap() {
        Map<String, Integer> errorMap = new HashMap<String, Integer>();
        errorMap.put("current_password:passwords_current_mismatch", R.string.settings_change_password_current_password_incorrect_error);
        errorMap.put("new_password:too_short", R.string.signup_password_length_too_short);
        errorMap.put("new_password:blank", R.string.signup_password_missing);
        errorMap.put("new_password:same_as_username", R.string.signup_username_same_as_password);
        errorMap.put("new_password_confirmation:new_password_mismatch", R.string.signin_forgot_password_new_password_confirmation_mismatch);
        return errorMap;
    }
}
