/*
 * One interview entry: a LinearLayout that inflates its own layout, binds its question and answer
 * views, and then shows the given answer's question text and answer text.
 */
package com.ralrevel.dating.feature.profile.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.jestadigital.ilove.api.domain.profile.OpenQuestionAnswer;

public class ProfileInfoInterviewRowView extends LinearLayout {

  @InjectView(R.id.profile_info_interview_question) 
  TextView questionView;
  
  @InjectView(R.id.profile_info_interview_answer) 
  TextView answerView;
  
  /**
   * answer must not be null, because both texts are read from it right after binding.
   */
  public ProfileInfoInterviewRowView(Context context, OpenQuestionAnswer answer) {
    super(context);
    
    LayoutInflater.from(getContext()).inflate(R.layout.profile_info_interview_row, this);
    ButterKnife.inject(this);
    
    questionView.setText(answer.getQuestionText());
    answerView.setText(answer.getAnswer());
  }
  
}
