/*
 * Binds the four text fields of SignUpLoginInfoFragment to views found by id in source, so source
 * must already hold the inflated layout. Each findRequiredView call names the field it fills, so a
 * missing view reports which one; reset drops every reference again.
 */
package com.ralrevel.dating.feature.signup;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class SignUpLoginInfoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.signup.SignUpLoginInfoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signup_premium_code, "field 'premiumCodeText'");
    target.premiumCodeText = (EditText) view;
    view = finder.findRequiredView(source, R.id.signup_email, "field 'emailText'");
    target.emailText = (EditText) view;
    view = finder.findRequiredView(source, R.id.signup_username, "field 'userNameText'");
    target.userNameText = (EditText) view;
    view = finder.findRequiredView(source, R.id.signup_password, "field 'passwordText'");
    target.passwordText = (EditText) view;
  }

  /**
   * Sets all four bound fields back to null, so that no view of the bound layout is referenced
   * from them after this call.
   */
  public static void reset(com.ralrevel.dating.feature.signup.SignUpLoginInfoFragment target) {
    target.premiumCodeText = null;
    target.emailText = null;
    target.userNameText = null;
    target.passwordText = null;
  }
}
