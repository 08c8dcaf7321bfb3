/*
 * Binds the three views that SignUpFragmentActivity marks with @InjectView. inject looks each one
 * up by id through ButterKnife's Finder, casts it and stores it in the matching field.
 * findRequiredView rejects a missing view and names the field in its message. reset nulls the same
 * three fields again.
 */
package com.ralrevel.dating.feature.signup;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;
import com.viewpagerindicator.CirclePageIndicator;

public class SignUpFragmentActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.signup.SignUpFragmentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signup_tac_pp, "field 'termsAndConditionsPrivacyPolicyText'");
    target.termsAndConditionsPrivacyPolicyText = (TextView) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.signup_pager_indicator, "field 'pagerIndicator'");
    target.pagerIndicator = (CirclePageIndicator) view;
  }

  public static void reset(com.ralrevel.dating.feature.signup.SignUpFragmentActivity target) {
    target.termsAndConditionsPrivacyPolicyText = null;
    target.pager = null;
    target.pagerIndicator = null;
  }
}
