/*
 * Binds SignUpIAmFragment's gender radio group and its male and female buttons by id through
 * ButterKnife's Finder. A missing view is rejected with the quoted field name in the message.
 * reset nulls all three fields.
 */
package com.ralrevel.dating.feature.signup;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class SignUpIAmFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.signup.SignUpIAmFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signup_gender_x, "field 'genderGroup'");
    target.genderGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.signup_gender_male, "field 'genderMaleButton'");
    target.genderMaleButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.signup_gender_female, "field 'genderFemaleButton'");
    target.genderFemaleButton = (RadioButton) view;
  }

  public static void reset(com.ralrevel.dating.feature.signup.SignUpIAmFragment target) {
    target.genderGroup = null;
    target.genderMaleButton = null;
    target.genderFemaleButton = null;
  }
}
