/*
 * Binds the three target gender radio buttons and their RadioGroup of SignUpLookingForFragment to
 * views found by id in source. Each findRequiredView call names its field, so a missing view
 * reports which one; reset nulls every binding.
 */
package com.ralrevel.dating.feature.signup;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class SignUpLookingForFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.signup.SignUpLookingForFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signup_target_gender_guys, "field 'targetGenderGuysButton'");
    target.targetGenderGuysButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.signup_target_gender_girls, "field 'targetGenderGirlsButton'");
    target.targetGenderGirlsButton = (RadioButton) view;
    // The RadioGroup is the view with id signup_target_gender_x.
    view = finder.findRequiredView(source, R.id.signup_target_gender_x, "field 'targetGenderGroup'");
    target.targetGenderGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.signup_target_gender_both, "field 'targetGenderBothButton'");
    target.targetGenderBothButton = (RadioButton) view;
  }

  /**
   * Clears all four fields, so after this no view from the bound layout is referenced here.
   */
  public static void reset(com.ralrevel.dating.feature.signup.SignUpLookingForFragment target) {
    target.targetGenderGuysButton = null;
    target.targetGenderGirlsButton = null;
    target.targetGenderGroup = null;
    target.targetGenderBothButton = null;
  }
}
