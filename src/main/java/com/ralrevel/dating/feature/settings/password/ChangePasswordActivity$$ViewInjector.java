/*
 * Binds the seven views of ChangePasswordActivity by resource id and casts each to its field type:
 * the title, the submit button, the reset link text, the three password inputs and the container.
 * reset nulls all seven so the activity keeps no views once unbound.
 */
package com.ralrevel.dating.feature.settings.password;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class ChangePasswordActivity$$ViewInjector
{
  /**
   * Each lookup must succeed; findRequiredView reports the quoted field name when an id is missing
   * from source.
   */
  public static void inject(ButterKnife.Finder finder, final ChangePasswordActivity target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.settings_change_password_title, "field 'titleView'");
    target.titleView = (TextView)view;
    view = finder.findRequiredView(source, R.id.settings_change_password_submit, "field 'submitButton'");
    target.submitButton = (Button)view;
    view = finder.findRequiredView(source, R.id.settings_change_password_new_password_confirmation, "field 'newPasswordConfirmationText'");
    target.newPasswordConfirmationText = (EditText)view;
    view = finder.findRequiredView(source, R.id.settings_change_password_new_password, "field 'newPasswordText'");
    target.newPasswordText = (EditText)view;
    view = finder.findRequiredView(source, R.id.settings_change_password_reset, "field 'resetPasswordText'");
    target.resetPasswordText = (TextView)view;
    view = finder.findRequiredView(source, R.id.settings_change_password_current_password, "field 'currentPasswordText'");
    target.currentPasswordText = (EditText)view;
    view = finder.findRequiredView(source, R.id.settings_change_password, "field 'container'");
    target.container = (LinearLayout)view;
  }

  /**
   * The field list matches inject, so any binding added there needs a matching null here.
   */
  public static void reset(ChangePasswordActivity target)
  {
    target.titleView = null;
    target.submitButton = null;
    target.newPasswordConfirmationText = null;
    target.newPasswordText = null;
    target.resetPasswordText = null;
    target.currentPasswordText = null;
    target.container = null;
  }
}
