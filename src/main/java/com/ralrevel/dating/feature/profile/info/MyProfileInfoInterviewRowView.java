/*
 * Shows one interview answer as a profile row: the question is the label, and the answer appears
 * in up to two lines, cut with an ellipsis at the end. setText writes the new text back into the
 * wrapped answer, so getAnswer returns what the row shows.
 */
package com.ralrevel.dating.feature.profile.info;

import android.content.Context;
import android.text.TextUtils;

import com.jestadigital.ilove.api.domain.profile.OpenQuestionAnswer;

public class MyProfileInfoInterviewRowView extends MyProfileInfoRowView {

  private final OpenQuestionAnswer answer;

  public MyProfileInfoInterviewRowView(final Context context, final OpenQuestionAnswer answer) {
    super(context);
    this.answer = answer;

    init(answer.getQuestionText(), true, true);
    value.setSingleLine(false);
    value.setMaxLines(2);
    value.setEllipsize(TextUtils.TruncateAt.END);
    // Calls the parent directly so that showing the initial answer does not write it back.
    super.setText(getAnswer());
  }

  public int getQuestionId() {
    return answer.getQuestionId();
  }

  public String getAnswer() {
    return answer.getAnswer();
  }

  @Override
  public void setText(CharSequence text) {
    answer.setAnswer(text == null ? null : text.toString());
    super.setText(text);
  }
}
