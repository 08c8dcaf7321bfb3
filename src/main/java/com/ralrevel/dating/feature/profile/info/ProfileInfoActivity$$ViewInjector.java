/*
 * Binds the thirteen views of ProfileInfoActivity to its fields, and clears them again. inject
 * looks up each view by id in source, casts it to the field's declared type and assigns it.
 * findRequiredView fails with the quoted description when an id is absent, and a view of another
 * type fails the cast. The send-gift button also gets the activity's click handler. reset nulls
 * every bound field, so the activity no longer holds its views.
 */
package com.ralrevel.dating.feature.profile.info;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.EmptyView;

import org.lucasr.twowayview.TwoWayView;

public class ProfileInfoActivity$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.profile.info.ProfileInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_info_received_gifts_list, "field 'receivedGiftList'");
    target.receivedGiftList = (TwoWayView) view;
    view = finder.findRequiredView(source, R.id.profile_about_profile_image, "field 'profileImage'");
    target.profileImage = (ImageView) view;
    // The description names both the field and the handler method, because this one view serves
    // both.
    view = finder.findRequiredView(source, R.id.profile_info_received_gifts_send, "field 'receivedGiftSendButton' and method 'onClickSendVirtualGift'");
    target.receivedGiftSendButton = (Button) view;
    // Taps go through ButterKnife's DebouncingOnClickListener, which swallows taps that arrive in
    // quick succession. They reach onClickSendVirtualGift with the tapped button as the argument.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSendVirtualGift(p0);
        }
      });
    // Looked up and cast in one step, with the same result as the two-step form used for the other
    // fields.
    target.receivedGiftsContainer = (LinearLayout) finder.findRequiredView(source, R.id.profile_info_received_gifts_container, "field 'receivedGiftsContainer'");
    view = finder.findRequiredView(source, R.id.profile_about_user_last_seen, "field 'lastSeenView'");
    target.lastSeenView = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_about_user_tag, "field 'userTagView'");
    target.userTagView = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_about_profile_image_progress, "field 'profileImageProgress'");
    target.profileImageProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.profile_about_favorite_flag, "field 'favoriteFlag'");
    target.favoriteFlag = (ImageView) view;
    view = finder.findRequiredView(source, R.id.profile_about_interview, "field 'interviewTitle'");
    target.interviewTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_about, "field 'container'");
    target.container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.profile_user_name, "field 'userNameView'");
    target.userNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_info_received_gifts_list_empty, "field 'receivedGiftEmpty'");
    target.receivedGiftEmpty = (EmptyView) view;
    view = finder.findRequiredView(source, R.id.profile_interview_container, "field 'interviewContainer'");
    target.interviewContainer = (LinearLayout) view;
  }

  /**
   * After reset, any activity code that touches these views will find null.
   */
  public static void reset(com.ralrevel.dating.feature.profile.info.ProfileInfoActivity target) {
    target.receivedGiftList = null;
    target.profileImage = null;
    target.receivedGiftSendButton = null;
    target.receivedGiftsContainer = null;
    target.lastSeenView = null;
    target.userTagView = null;
    target.profileImageProgress = null;
    target.favoriteFlag = null;
    target.interviewTitle = null;
    target.container = null;
    target.userNameView = null;
    target.receivedGiftEmpty = null;
    target.interviewContainer = null;
  }
}
