/*
 * Binds the four view fields of ChangeEmailActivity to views looked up by id in a source object
 * through ButterKnife's Finder, and reset clears them again.
 */
package com.ralrevel.dating.feature.settings.email;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class ChangeEmailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChangeEmailActivity target, Object source) {
    View view;
    // Each lookup is required and carries the field's description, so a missing view can be
    // reported by name; the found view is then cast to the field's widget type.
    view = finder.findRequiredView(source, R.id.settings_change_email_new_email, "field 'newEmailText'");
    target.newEmailText = (EditText) view;
    view = finder.findRequiredView(source, R.id.settings_change_email, "field 'container'");
    target.container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.settings_change_email_submit, "field 'submitButton'");
    target.submitButton = (Button) view;
    view = finder.findRequiredView(source, R.id.settings_change_email_title, "field 'titleView'");
    target.titleView = (TextView) view;
  }

  /**
   * Nulls every bound field so the activity stops holding references to its views.
   */
  public static void reset(ChangeEmailActivity target) {
    target.newEmailText = null;
    target.container = null;
    target.submitButton = null;
    target.titleView = null;
  }
}
