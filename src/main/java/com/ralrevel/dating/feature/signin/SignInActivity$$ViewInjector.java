/*
 * Binds the six sign-in views (username and password fields, sign-in and Facebook buttons, sign-up
 * and forgot-password links) onto a SignInActivity by resource id.
 */
package com.ralrevel.dating.feature.signin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class SignInActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.signin.SignInActivity target, Object source) {
    View view;
    // Each lookup is required, so a layout without any of these ids fails in the finder instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.signin_username, "field 'userNameText'");
    target.userNameText = (EditText) view;
    view = finder.findRequiredView(source, R.id.signin_forgot_password_top_link, "field 'forgotPasswordTopLink'");
    target.forgotPasswordTopLink = (TextView) view;
    view = finder.findRequiredView(source, R.id.signin_login_with_facebook_button, "field 'logInWithFacebookButton'");
    target.logInWithFacebookButton = (Button) view;
    view = finder.findRequiredView(source, R.id.signin_button, "field 'signInButton'");
    target.signInButton = (Button) view;
    view = finder.findRequiredView(source, R.id.signin_signup_link, "field 'signUpLink'");
    target.signUpLink = (TextView) view;
    view = finder.findRequiredView(source, R.id.signin_password, "field 'passwordText'");
    target.passwordText = (EditText) view;
  }

  /**
   * Clears every bound view reference. After this, any listener code in SignInActivity that
   * touches these fields would see null.
   */
  public static void reset(com.ralrevel.dating.feature.signin.SignInActivity target) {
    target.userNameText = null;
    target.forgotPasswordTopLink = null;
    target.logInWithFacebookButton = null;
    target.signInButton = null;
    target.signUpLink = null;
    target.passwordText = null;
  }
}
