/*
 * Lets a user request a password reset by entering an email or username. onCreate inflates the
 * layout, then sets up the action bar, the keyboard Go action and the submit button. Both the Go
 * action and the button lead to validateAndSubmit, which sends the request only when the field is
 * non-empty. A true result shows an info dialog. Dismissing that dialog returns to SignInActivity,
 * as do the back key and the home arrow.
 */
package com.ralrevel.dating.feature.signin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.api.AsyncApi;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.app.ILoveAlertDialog;
import com.ralrevel.dating.util.StringUtils;

@Analytics("SignIn/ForgotPassword/Request")
public class ForgotPasswordRequestActivity extends ILoveActivity {

    @Inject
    private AsyncApi asyncApi;

    @InjectView(R.id.signin_forgot_password_email)
    EditText emailOrUsernameText;
    @InjectView(R.id.signin_forgot_password_submit)
    Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Window features have to be requested before any content is set, so this comes ahead of
    	// super.onCreate and setContentView; it enables the title-bar indeterminate progress
    	// indicator.
    	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.signin_forgot_password_request);
        
        // These steps run after setContentView because each one configures or attaches a listener
        // to a view from that layout.
        initActionBar();
        initKeyboardListener();
        initSubmitButton();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	
		    // The up arrow enabled in initActionBar is handled exactly like the back key.
		    case android.R.id.home:
                onBackPressed();
                return true;
                
            default:
            	return super.onOptionsItemSelected(item);
            	
    	}
    }
    
    /**
     * Explicitly starts SignInActivity instead of popping the back stack.
     * SignInActivity.showForgotPasswordActivity finishes itself when it opens this screen, so no
     * sign-in screen is left behind to return to.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, SignInActivity.class));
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
        emailOrUsernameText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action submits; returning false for any other action leaves it to
                // the default editor handling.
                if (EditorInfo.IME_ACTION_GO == actionId) {
                    validateAndSubmit();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Reads the current field text and sends a request only if valid accepts it; otherwise valid
     * has already put an error on the field.
     */
    private void validateAndSubmit() {
        String emailOrUsername = emailOrUsernameText.getText().toString();
        if (valid(emailOrUsername)) {
            doRequestPasswordReset(emailOrUsername);
        }
    }


	private String getProtocol() {
        return null;
    }

    private void doRequestPasswordReset(String emailOrUsername) {

        // The callback is constructed with this activity. Its onSuccess receives the server's
        // Boolean answer about whether the reset was accepted.
        asyncApi.requestPasswordReset(emailOrUsername, getProtocol(), new ProgressIndeterminateCallback<Boolean>(ForgotPasswordRequestActivity.this) {
            
            @Override
            public void onSuccess(Boolean success) {
                // A false result shows nothing here; only true opens the confirmation dialog.
                if (success) {
                    ILoveAlertDialog
                            .newInfo(ForgotPasswordRequestActivity.this.self(),
                                    R.drawable.dialog_key, R.string.actionbar_forgot_password,
                                    R.string.signin_forgot_password_notify,
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Pressing the dialog button goes through onBackPressed, which
                                    // opens SignInActivity and finishes this screen.
                                    onBackPressed();
                                }
                            })
                            .show();
                }
            }

        });
    }


    /**
     * The only check is non-emptiness. For example, "" sets the missing-username error on the
     * field and returns false, while "a" passes.
     */
    private boolean valid(String emailOrUsername) {
        boolean isValid = true;

        if (StringUtils.isEmpty(emailOrUsername)) {
            isValid = false;
            setErrorOn(emailOrUsernameText, R.string.signin_username_missing);
        }

        return isValid;
    }

    /**
     * Shows the message next to the field and moves focus there, so the user lands on the input to
     * correct.
     */
    private void setErrorOn(EditText editText, int resId) {
        editText.setError(getString(resId));
        editText.requestFocus();
    }

}
