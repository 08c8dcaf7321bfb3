/*
 * Binds the four views of the password-reset confirmation screen to
 * ForgotPasswordConfirmActivity's fields. Each lookup is required and fails if the id is missing,
 * and reset nulls the same four fields. No listeners are set here; the activity wires its own.
 */
package com.ralrevel.dating.feature.signin;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class ForgotPasswordConfirmActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.signin.ForgotPasswordConfirmActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signin_forgot_password_new_password_confirmation, "field 'newPasswordConfirmationText'");
    target.newPasswordConfirmationText = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.signin_forgot_password_submit, "field 'submitButton'");
    target.submitButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.signin_forgot_password_new_password, "field 'newPasswordText'");
    target.newPasswordText = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.signin_forgot_password_confirm, "field 'container'");
    // The view with this id must be a LinearLayout, or the cast throws ClassCastException.
    target.container = (android.widget.LinearLayout) view;
  }

  public static void reset(com.ralrevel.dating.feature.signin.ForgotPasswordConfirmActivity target) {
    target.newPasswordConfirmationText = null;
    target.submitButton = null;
    target.newPasswordText = null;
    target.container = null;
  }
}
