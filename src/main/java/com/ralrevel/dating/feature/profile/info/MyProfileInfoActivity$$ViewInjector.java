/*
 * Binds the eight view fields of MyProfileInfoActivity to views found in a layout source, and
 * clears them again. inject looks up each view by its id through the finder and casts it to the
 * field's widget type. reset sets the same fields back to null, so the activity must not use them
 * after reset until inject runs again.
 */
package com.ralrevel.dating.feature.profile.info;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class MyProfileInfoActivity$$ViewInjector {
  /**
   * Every lookup is required. The text argument names the target field for the error the finder
   * reports when an id is missing, and a view of another class fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.profile.info.MyProfileInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_interview_container, "field 'interviewContainer'");
    target.interviewContainer = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.profile_about, "field 'container'");
    target.container = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.my_profile_about_profile_image, "field 'profileImage'");
    target.profileImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.my_profile_about_user_name, "field 'usernameView'");
    target.usernameView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.profile_info_received_gifts_list, "field 'receivedGiftList'");
    target.receivedGiftList = (org.lucasr.twowayview.TwoWayView) view;
    view = finder.findRequiredView(source, R.id.my_profile_about_profile_image_progress, "field 'profileImageProgress'");
    target.profileImageProgress = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.my_profile_about_user_age, "field 'userAgeView'");
    target.userAgeView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.profile_info_received_gifts_container, "field 'receivedGiftsContainer'");
    target.receivedGiftsContainer = (android.widget.LinearLayout) view;
  }

  /**
   * Clears only the fields that inject set, in the same order, and holds no state of its own.
   */
  public static void reset(com.ralrevel.dating.feature.profile.info.MyProfileInfoActivity target) {
    target.interviewContainer = null;
    target.container = null;
    target.profileImage = null;
    target.usernameView = null;
    target.receivedGiftList = null;
    target.profileImageProgress = null;
    target.userAgeView = null;
    target.receivedGiftsContainer = null;
  }
}
