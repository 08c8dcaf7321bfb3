/*
 * Binds the question and answer text views of a ProfileInfoInterviewRowView by id, and clears them
 * again. inject fails with the quoted field name if either id is absent, and reset sets both
 * fields to null.
 */
package com.ralrevel.dating.feature.profile.info;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class ProfileInfoInterviewRowView$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.profile.info.ProfileInfoInterviewRowView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_info_interview_question, "field 'questionView'");
    target.questionView = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_info_interview_answer, "field 'answerView'");
    target.answerView = (TextView) view;
  }

  public static void reset(com.ralrevel.dating.feature.profile.info.ProfileInfoInterviewRowView target) {
    target.questionView = null;
    target.answerView = null;
  }
}
