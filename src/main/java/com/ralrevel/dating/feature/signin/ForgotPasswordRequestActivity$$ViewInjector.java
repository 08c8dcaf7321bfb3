/*
 * Looks up the forgot-password screen's email/username field and submit button by resource id and
 * assigns them onto a ForgotPasswordRequestActivity; reset sets both references back to null.
 */
package com.ralrevel.dating.feature.signin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class ForgotPasswordRequestActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.signin.ForgotPasswordRequestActivity target, Object source) {
    View view;
    // findRequiredView takes a description naming the target field, which ButterKnife uses in its
    // error when the view is missing from the layout.
    view = finder.findRequiredView(source, R.id.signin_forgot_password_email, "field 'emailOrUsernameText'");
    target.emailOrUsernameText = (EditText) view;
    view = finder.findRequiredView(source, R.id.signin_forgot_password_submit, "field 'submitButton'");
    target.submitButton = (Button) view;
  }

  public static void reset(com.ralrevel.dating.feature.signin.ForgotPasswordRequestActivity target) {
    target.emailOrUsernameText = null;
    target.submitButton = null;
  }
}
