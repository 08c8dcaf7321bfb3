/*
 * Binds FeedbackActivity's send button, comment field, container layout and subject spinner to
 * views looked up by id through ButterKnife's Finder, and reset clears them.
 */
package com.ralrevel.dating.feature.settings.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class FeedbackActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeedbackActivity target, Object source) {
    View view;
    // Every lookup is required and names its field for error reporting; each view is cast to the
    // field's widget type.
    view = finder.findRequiredView(source, R.id.feedback_send_button, "field 'sendButton'");
    target.sendButton = (Button) view;
    view = finder.findRequiredView(source, R.id.feedback_comments, "field 'commentsEditText'");
    target.commentsEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.feedback, "field 'container'");
    target.container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.feedback_subject, "field 'subjectSpinner'");
    target.subjectSpinner = (Spinner) view;
  }

  /**
   * Nulls every bound field so the activity drops its view references.
   */
  public static void reset(FeedbackActivity target) {
    target.sendButton = null;
    target.commentsEditText = null;
    target.container = null;
    target.subjectSpinner = null;
  }
}
