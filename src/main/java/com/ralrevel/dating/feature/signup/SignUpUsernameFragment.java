/*
 * The sign-up page where the user enters a username, an email and, when ApplicationUtils.isJJ
 * reports true, a premium code. On view creation it reads FacebookData from the host activity's
 * intent, prefills the email, and shows or hides the premium code field. When the username field
 * loses focus, it checks through AsyncApi that the username is unique. isValid marks empty or
 * malformed inputs on their own fields. merge copies the typed values plus the Facebook gender,
 * birthday, token, permissions, id and photo URL into the registration builder. Both rely on isJJ
 * and fbData having been set by onViewCreated.
 */
package com.ralrevel.dating.feature.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.InjectView;

import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.api.AsyncApi;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.feature.signup.facebook.FacebookData;
import com.ralrevel.dating.util.ActivityUtils;
import com.ralrevel.dating.util.ApplicationUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.StringUtils;
import com.ralrevel.dating.util.ValidationUtils;

/**
 * The registration page for the username, email and premium code
 */
public class SignUpUsernameFragment extends SignUpBaseFragment {
    @InjectView(R.id.signup_username)
    EditText userNameText;
    @InjectView(R.id.signup_email)
    EditText emailText;
    @InjectView(R.id.signup_premium_code)
    EditText premiumCodeText;
    @Inject
    private AsyncApi asyncApi;

    /**
     * Set by initJJ; decides whether the premium code field is shown, validated and merged.
     */
    private boolean isJJ;
    /**
     * Read from the activity intent in initDefaultValue and null if the intent carries none; merge
     * reads from it directly, so it must be present by then.
     */
    private FacebookData fbData;

    public SignUpUsernameFragment() {
        super();
    }

    protected boolean isValid() {
        // Passed to each setErrorOn call before being cleared, so the call for the first failing
        // field sees true and later ones see false; every field is still checked and each gets its
        // own error.
        boolean checkPassed = true;

        final String username = getUsername();
        // Emptiness is checked before length, so a field shows at most one of the two username
        // errors.
        if (StringUtils.isEmpty(username)) {
            setErrorOn(userNameText, R.string.signup_username_missing, checkPassed);
            checkPassed = false;
        }
        else if (!ValidationUtils.isUsernameMeetLength(username)) {
            setErrorOn(userNameText, R.string.signup_username_length_too_short, checkPassed);
            checkPassed = false;
        }

        String email = getEmail();
        if (StringUtils.isEmpty(email)) {
            setErrorOn(emailText, R.string.signup_email_missing, checkPassed);
            checkPassed = false;
        }else if (!ValidationUtils.isValidEmail(email)) {
            setErrorOn(emailText, R.string.signup_email_invalid, checkPassed);
            checkPassed = false;
        }

        // The premium code is required only when isJJ is set; otherwise the field is hidden and
        // ignored.
        if (isJJ) {
            String jjcode = getPremiumCode();
            if (StringUtils.isEmpty(jjcode)) {
                setErrorOn(premiumCodeText, R.string.signup_premium_code_missing, checkPassed);
                checkPassed = false;
            }
        }

        return checkPassed;
    }

    protected void merge(SignUpRegistrationAttributesBuilder attrs) {
        // Values are read trimmed from the fields, the same way isValid checks them.
        attrs.username(getUsername());

        if (isJJ) {
            attrs.premiumCode(getPremiumCode());
        }

        // Gender and birthdate come from the Facebook data, not from fields on this page.
        attrs.gender(fbData.getGender())
                .birthdate(fbData.getBirthday())
                .email(getEmail());

        attrs.facebook(fbData.getAccessToken(),
                fbData.getPermissions(),
                fbData.getId(),
                fbData.getProfilePhotoUrl());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_up_username, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initKeyboardListener reads isJJ, so initJJ has to run before it.
        initDefaultValue();
        initUsernameCheck();
        initJJ();
        initKeyboardListener();
    }

    private void initDefaultValue() {
        Intent intent = getActivity().getIntent();
        fbData = (FacebookData) IntentUtils.getExtraFrom(intent);

        if (fbData != null) {
            String email = fbData.getEmail();
            if (email != null) {
                setEmail(email);
            }
        }
    }

    private void initUsernameCheck() {
        userNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean isFocus) {
                // The server check runs only after focus is lost, only while the activity is still
                // running, and only for a non-empty username.
                if (!isFocus && ActivityUtils.isActivityStillRunning(self())) {
                    String username = sanitizeAndTrim(userNameText);
                    if (StringUtils.isNotEmpty(username)) {
                        asyncApi.uniqueUsername(username, new ProgressIndeterminateCallback<Boolean>(getActivity()) {
                            @Override
                            public void onSuccess(Boolean unique) {
                                super.onSuccess(true); // force dismiss indeterminate in order to show error below

                                // Checked again because the reply arrives later, when the activity
                                // may already be gone.
                                if (ActivityUtils.isActivityStillRunning(self())) {
                                    // A taken username shows an error; a unique one clears any
                                    // error on the field, including one left earlier by isValid.
                                    userNameText.setError(
                                            unique ? null : getString(R.string.error_user_username_taken));
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private void initJJ() {
        isJJ = ApplicationUtils.isJJ(getActivity());

        int visibility = isJJ ? View.VISIBLE : View.GONE;
        premiumCodeText.setVisibility(visibility);
    }

    private void initKeyboardListener() {
        // With the premium code field visible, the username keyboard offers Next instead of Done;
        // both fields get the listener from newFireGoNextPageEditorActionListener.
        int imeAction = isJJ ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE;
        userNameText.setImeOptions(imeAction);
        userNameText.setOnEditorActionListener(newFireGoNextPageEditorActionListener());

        premiumCodeText.setOnEditorActionListener(newFireGoNextPageEditorActionListener());
    }

    private String getUsername() {
        return sanitizeAndTrim(userNameText);
    }

    private String getEmail() {
        return sanitizeAndTrim(emailText);
    }

    private void setEmail(String email) {
        // Setting the text also clears any earlier error on the email field.
        emailText.setText(email);
        emailText.setError(null);
    }

    private String getPremiumCode() {
        return sanitizeAndTrim(premiumCodeText);
    }
}
