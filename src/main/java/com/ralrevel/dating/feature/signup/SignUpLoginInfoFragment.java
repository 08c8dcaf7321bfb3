/*
 * Runs the sign-up page that collects email, username, password and, where ApplicationUtils.isJJ
 * holds, a premium code. onViewCreated fills the email from Facebook intent data, attaches a
 * remote username check to focus loss, and shows or hides the premium code field. The isJJ flag
 * set there also decides which field's editor action moves to the next page. isValid checks the
 * fields before the page is left, and merge copies them into the shared registration builder,
 * adding Facebook link data when the intent carries it.
 */
package com.ralrevel.dating.feature.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.InjectView;

import com.google.inject.Inject;
import com.jestadigital.ilove.api.domain.UserAttributes;
import com.ralrevel.dating.R;
import com.ralrevel.dating.api.AsyncApi;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.feature.signup.facebook.FacebookData;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.util.ActivityUtils;
import com.ralrevel.dating.util.ApplicationUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.StringUtils;
import com.ralrevel.dating.util.ValidationUtils;

public class SignUpLoginInfoFragment extends SignUpBaseFragment {

    @InjectView(R.id.signup_premium_code)
    EditText premiumCodeText;

    @InjectView(R.id.signup_email)
    EditText emailText;

    @InjectView(R.id.signup_username)
    EditText userNameText;

    @InjectView(R.id.signup_password)
    EditText passwordText;

    @Inject
    private AsyncApi asyncApi;

    /**
     * Set once in initJJ and read by isValid, merge and initKeyboardListener; until it is set it
     * is false, so the premium code is neither checked nor sent.
     */
    private boolean isJJ;

    @Override
    protected boolean isValid() {
        // Every field is checked even after a failure, so all errors show at once; the current
        // valid flag goes to setErrorOn, and it is true only for the first failing field.
        boolean valid = true;

        String email = getEmail();
        if (StringUtils.isEmpty(email)) {
            setErrorOn(emailText, R.string.signup_email_missing, valid);
            valid = false;
        } else if (!ValidationUtils.isValidEmail(email)) {
            setErrorOn(emailText, R.string.signup_email_invalid, valid);
            valid = false;
        }

        String username = getUsername();
        if (StringUtils.isEmpty(username)) {
            setErrorOn(userNameText, R.string.signup_username_missing, valid);
            valid = false;
        } else if (!ValidationUtils.isUsernameMeetLength(username)) {
            setErrorOn(userNameText, R.string.signup_username_length_too_short, valid);
            valid = false;
        }

        String password = getPassword();
        if (StringUtils.isEmpty(password)) {
            setErrorOn(passwordText, R.string.signup_password_missing, valid);
            valid = false;
        } else if (!ValidationUtils.isPasswordMeetLength(password)) {
            setErrorOn(passwordText, R.string.signup_password_length_too_short, valid);
            valid = false;
        } else if (ValidationUtils.isSame(username, password)) {
            setErrorOn(passwordText, R.string.signup_username_same_as_password, valid);
            valid = false;
        }

        if (isJJ) {
            String premiumCode = getPremiumCode();
            if (StringUtils.isEmpty(premiumCode)) {
                setErrorOn(premiumCodeText, R.string.signup_premium_code_missing, valid);
                valid = false;
            }
        }
        return valid;
    }

    @Override
    protected void merge(SignUpRegistrationAttributesBuilder builder) {
        builder.email(getEmail())
                .username(getUsername())
                .password(getPassword());
        if (isJJ) {
            builder.premiumCode(getPremiumCode());
        }
        // A Facebook user without an email signs up here: the link, and the gender and birthday
        // that no page set, come from the Facebook data.
        FacebookData fbData = (FacebookData) IntentUtils.getExtraFrom(getActivity().getIntent());
        if (fbData != null) {
            // build is used here only to read what earlier pages put in the builder; an attribute
            // that is already set makes the call pass null instead of the Facebook value.
            UserAttributes set = builder.build();
            builder.gender(set.get("gender") == null ? fbData.getGender() : null)
                    .birthdate(set.get("date_of_birth") == null ? fbData.getBirthday() : null)
                    .facebook(fbData.getAccessToken(), fbData.getPermissions(), fbData.getId(), fbData.getProfilePhotoUrl());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_up_login_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initJJ must run before initKeyboardListener, which picks its field from isJJ.
        super.onViewCreated(view, savedInstanceState);
        initDefaultValue();
        initUsernameCheck();
        FontUtils.fixPasswordFontSpacing(passwordText);
        initJJ();
        initKeyboardListener();
    }

    private void initDefaultValue() {
        FacebookData fbData = (FacebookData) IntentUtils.getExtraFrom(getActivity().getIntent());
        if (fbData != null) {
            String email = fbData.getEmail();
            if (email != null) {
                setEmail(email);
            }
        }
    }

    private void initUsernameCheck() {
        userNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs when the username field loses focus, and skips the work once the activity
                // is no longer running.
                if (!hasFocus && ActivityUtils.isActivityStillRunning(self())) {
                    final String username = sanitizeAndTrim(userNameText);
                    if (StringUtils.isNotEmpty(username)) {
                        // The uniqueness request is asynchronous, so the activity is checked again
                        // in onSuccess before the field is touched.
                        asyncApi.uniqueUsername(username, new ProgressIndeterminateCallback<Boolean>(getActivity()) {
                            @Override
                            public void onSuccess(Boolean isUnique) {
                                super.onSuccess(true);
                                if (ActivityUtils.isActivityStillRunning(self())) {
                                    // A taken name puts an error on the field; a unique one clears
                                    // any error shown there before.
                                    userNameText.setError(isUnique ? null : getString(R.string.error_user_username_taken));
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
        // GONE rather than INVISIBLE, so the hidden premium field takes no space.
        int visibility = isJJ ? View.VISIBLE : View.GONE;
        premiumCodeText.setVisibility(visibility);
    }

    /**
     * The editor action goes on the premium code when it is shown, otherwise on the password;
     * pressing the keyboard action there moves to the next page.
     */
    private void initKeyboardListener() {
        if (isJJ) {
            premiumCodeText.setOnEditorActionListener(newFireGoNextPageEditorActionListener());
        } else {
            passwordText.setOnEditorActionListener(newFireGoNextPageEditorActionListener());
        }
    }

    private String getEmail() {
        return sanitizeAndTrim(emailText);
    }

    private void setEmail(String email) {
        // Clears any error along with setting the text, so a prefilled email starts without one.
        emailText.setText(email);
        emailText.setError(null);
    }

    private String getUsername() {
        return sanitizeAndTrim(userNameText);
    }

    /**
     * Read with sanitize, not the sanitizeAndTrim used for the other three fields.
     */
    private String getPassword() {
        return sanitize(passwordText);
    }

    private String getPremiumCode() {
        return sanitizeAndTrim(premiumCodeText);
    }

}
