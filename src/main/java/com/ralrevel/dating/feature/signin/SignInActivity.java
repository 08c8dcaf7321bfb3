/*
 * Runs the sign-in screen, with username/password login, Facebook login and links to sign-up and
 * password recovery. The sign-in button and the password field's Go action both call
 * validateAndLogin, which checks the fields before calling asyncApi.login. A successful login
 * stores the auth token and opens MainActivity. The Facebook path first fetches Facebook data
 * through a lazily created FacebookHelper, then logs in with its access token. An authentication
 * failure other than "duplicate users" falls back to sign-up with Facebook profile photos. Each
 * navigation helper starts the next activity and finishes this one.
 */
package com.ralrevel.dating.feature.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.view.MenuItem;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.AsyncApi;
import com.ralrevel.dating.api.ProgressDialogCallback;
import com.ralrevel.dating.api.ProgressUICallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.signup.SignUpFragmentActivity;
import com.ralrevel.dating.feature.signup.facebook.FacebookData;
import com.ralrevel.dating.feature.signup.facebook.FacebookHelper;
import com.ralrevel.dating.feature.splash.SplashActivity;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.util.AlertUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.ralrevel.dating.util.StringUtils;
import com.jestadigital.ilove.api.exception.AuthenticationException;
import com.jestadigital.ilove.api.login.LoggedUser;

import javax.inject.Inject;

@Analytics("SignIn")
public class SignInActivity extends ILoveActivity {

    @InjectView(R.id.signin_username)
    EditText userNameText;
    @InjectView(R.id.signin_forgot_password_top_link)
    TextView forgotPasswordTopLink;
    @InjectView(R.id.signin_login_with_facebook_button)
    Button logInWithFacebookButton;
    @InjectView(R.id.signin_button)
    Button signInButton;
    @InjectView(R.id.signin_signup_link)
    TextView signUpLink;
    @InjectView(R.id.signin_password)
    EditText passwordText;

    @Inject
    private AsyncApi asyncApi;

    private FacebookHelper facebookHelper;
    /**
     * Guards against starting a second Facebook request while one is running. It is set in
     * onPreExecute and cleared in onFinally.
     */
    private boolean connectingToFacebook = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);

        initButtons();
        initLinks();
        initKeyboardListener();

        FontUtils.fixPasswordFontSpacing(passwordText);
    }

    @Override
    public void onBackPressed() {
        // Runs the inherited back handling first, then opens SplashActivity through
        // showSplashActivity, which also finishes this activity.
        super.onBackPressed();
        showSplashActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The action bar home item behaves like back, leading to the splash screen.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // facebookHelper exists only after a Facebook login was started through getFacebookHelper.
        // Results are forwarded to that same instance so it can finish the Facebook flow it began.
        if (facebookHelper != null) {
            facebookHelper.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private void initButtons() {
        logInWithFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AnalyticsEvent(action = "Log in with Facebook", category="SignIn")
            public void onClick(View v) {
                loginWithFacebook();
            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AnalyticsEvent(action = "Log in with email", category = "SignIn")
            public void onClick(View v) {
                validateAndLogin();
            }
        });
    }

    private void initLinks() {
        // The "need an account" link opens SplashActivity rather than the sign-up screen.
        ViewUtils.span(this, signUpLink, R.string.signin_need_an_account,
                new View.OnClickListener() {
            @Override
            @AnalyticsEvent(action = "No Account - Sign up now", category = "SignIn")
            public void onClick(View v) {
                showSplashActivity();
            }
        });

        ViewUtils.span(this, forgotPasswordTopLink, R.string.signin_forgot_password_link,
                new View.OnClickListener() {
            @Override
            @AnalyticsEvent(action = "Forgot password", category = "SignIn")
            public void onClick(View v) {
                showForgotPasswordActivity();
            }
        });

    }

    private void initKeyboardListener() {
        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the Go action on the password field triggers login; other actions return
                // false and fall through to default handling.
                if (EditorInfo.IME_ACTION_GO == actionId) {
                    validateAndLogin();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void validateAndLogin() {
        String username = userNameText.getText().toString();
        String password = passwordText.getText().toString();

        if (valid(username, password)) {
            doLogin(username, password);
        }
    }

    private void doLogin(String username, String password) {
        // The callback shows a progress dialog with the please-wait text while the login call
        // runs.
        asyncApi.login(username, password, new ProgressDialogCallback<LoggedUser>(SignInActivity.this, R.string.signin_please_wait) {
            @Override
            public void onSuccess(LoggedUser loggedUser) {
                showMainActivity(loggedUser);
            }
            @Override
            public void onFinally(boolean success) {
                super.onFinally(true);
                // On failure, an alert is shown and the username field is passed as the view tied
                // to its dismissal. On success, this activity is finished after showMainActivity
                // has run.
                if (success) {
                    finish();
                } else {
                    alert(R.string.signin_authentication_failure, userNameText);
                }
            }
        });
    }

    /**
     * Fields are checked in order and only the first problem is flagged. Both empty marks only the
     * username; username "ann" with an empty password marks the password.
     */
    private boolean valid(String username, String password) {
        boolean isValid = false;

        if (StringUtils.isEmpty(username)) {
            setErrorOn(userNameText, R.string.signin_username_missing);
        } else if (StringUtils.isEmpty(password)) {
            setErrorOn(passwordText, R.string.signin_password_missing);
        } else {
            isValid = true;
        }

        return isValid;
    }

    private void setErrorOn(EditText editText, int resId) {
        editText.setError(getString(resId));
        editText.requestFocus();
    }

    /**
     * Shows an alert titled with the sign-in string, passing along the view given as
     * onDismisFocus.
     */
    private void alert(int messageId, View onDismisFocus) {
        AlertUtils.alert(this, R.string.signin, messageId, onDismisFocus);
    }

    private void showForgotPasswordActivity() {
        startActivity(new Intent(this, ForgotPasswordRequestActivity.class));
        finish();
    }

    private void showMainActivity(LoggedUser loggedUser) {
        // The auth token is saved before MainActivity starts.
        SharedPreferenceUtils.saveAuthToken(this, loggedUser.getAuthToken());
        showMainActivity();
    }

    private void showMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void showSplashActivity() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }


    /**
     * Created once and reused, so the photo retrieval and onActivityResult forwarding use the same
     * helper that started the Facebook request.
     */
    private FacebookHelper getFacebookHelper() {
        if (facebookHelper == null) {
            facebookHelper = new FacebookHelper(SignInActivity.this);
        }
        return facebookHelper;
    }

    private void loginWithFacebook() {
        // Ignores taps while a request is in progress. The flag is set only when the request
        // actually starts in onPreExecute, not at the click.
        if (!connectingToFacebook) {
            getFacebookHelper().requestUserAttributes(new ProgressUICallback<FacebookData>(this){
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    connectingToFacebook = true;
                }
                @Override
                public void onSuccess(FacebookData data) {
                    loginWithFacebook(data);
                }
                @Override
                public void onFinally(boolean success) {
                    super.onFinally(success);
                    // Cleared whether the request succeeded or failed, so the button works again
                    // afterwards.
                    connectingToFacebook = false;
                }
            });
        }
    }

    /**
     * Logs in with the Facebook access token and permissions. An AuthenticationException whose
     * message is "duplicate users" (any case) shows an error alert. Any other
     * AuthenticationException is treated as an unknown account and starts sign-up with the same
     * data. All other exceptions go to the default handling.
     */
    private void loginWithFacebook(final FacebookData data) {
        asyncApi.loginWithFacebook(data.getAccessToken(), data.getPermissions(),
                new ProgressDialogCallback<LoggedUser>(self(),
                        R.string.connecting_please_wait){
                    @Override
                    public void onException(Exception ex) {
                        if (ex instanceof AuthenticationException) {
                            if ("duplicate users".equalsIgnoreCase(ex.getMessage())) {
                                AlertUtils.alert(SignInActivity.this.self(),
                                        R.string.error_login_with_facebook_title,
                                        R.string.error_login_with_facebook_duplicate_users);
                            } else {
                                signUpWithFacebook(data);
                            }
                        } else {
                            super.onException(ex);
                        }
                    }
                    @Override
                    public void onSuccess(LoggedUser loggedUser) {
                        showMainActivity(loggedUser);
                    }
                    @Override
                    public void onFinally(boolean success) {
                        super.onFinally(success);
                    }
                });
    }

    /**
     * Fetches the Facebook profile photos, then opens SignUpFragmentActivity with the resulting
     * data as an intent extra.
     */
    private void signUpWithFacebook(FacebookData data) {
        getFacebookHelper().retrieveProfilePhotos(data, new ProgressUICallback<FacebookData>(this) {
            @Override
            public void onSuccess(FacebookData result) {
                super.onSuccess(result);
                startActivity(IntentUtils.newWithExtra(SignInActivity.this.self(), SignUpFragmentActivity.class, result));
            }

            @Override
            public void onFinally(boolean success) {
                super.onFinally(success);
                // Finishes only when the photos were retrieved, so after a failure the user stays
                // on the sign-in screen.
                if (success) {
                    finish();
                }
            }
        });
    }


}
