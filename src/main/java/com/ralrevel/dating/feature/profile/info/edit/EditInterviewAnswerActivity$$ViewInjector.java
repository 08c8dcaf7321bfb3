/*
 * Binds the interview editor's save button, answer field and question title, and clears all three
 * in reset. Taps on save go through a debouncing listener to onClickSave, so a quick double tap
 * triggers it only once.
 */
package com.ralrevel.dating.feature.profile.info.edit;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralrevel.dating.R;

public class EditInterviewAnswerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditInterviewAnswerActivity target, Object source) {
    View view;
    // The quoted text names the field and the method in the error raised when this id is not found
    // in source.
    view = finder.findRequiredView(source, R.id.my_profile_info_interview_save, "field 'saveButton' and method 'onClickSave'");
    target.saveButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSave(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.my_profile_info_interview_value, "field 'editText'");
    target.editText = (EditText) view;
    view = finder.findRequiredView(source, R.id.my_profile_info_interview_title, "field 'titleView'");
    target.titleView = (TextView) view;
  }

  public static void reset(EditInterviewAnswerActivity target) {
    target.saveButton = null;
    target.editText = null;
    target.titleView = null;
  }
}
