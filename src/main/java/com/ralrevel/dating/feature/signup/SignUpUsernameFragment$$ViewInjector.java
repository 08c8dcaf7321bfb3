/*
 * Copies three EditText views from a source into the fields of a SignUpUsernameFragment through
 * ButterKnife's Finder, and clears them again. inject looks up each view id as required and passes
 * the field name as the description for a missing view. reset sets all three fields to null, so
 * the fragment keeps no references to those views.
 */
package com.ralrevel.dating.feature.signup;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class SignUpUsernameFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.signup.SignUpUsernameFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signup_username, "field 'userNameText'");
    target.userNameText = (EditText) view;
    view = finder.findRequiredView(source, R.id.signup_email, "field 'emailText'");
    target.emailText = (EditText) view;
    view = finder.findRequiredView(source, R.id.signup_premium_code, "field 'premiumCodeText'");
    target.premiumCodeText = (EditText) view;
  }

  public static void reset(com.ralrevel.dating.feature.signup.SignUpUsernameFragment target) {
    target.userNameText = null;
    target.emailText = null;
    target.premiumCodeText = null;
  }
}
