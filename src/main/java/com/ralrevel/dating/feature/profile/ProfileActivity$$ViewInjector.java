/*
 * Binds the profile screen's views onto a ProfileActivity and connects their clicks to its handler
 * methods. inject looks up each view by resource id through the ButterKnife finder, casts it to
 * the field's declared type and stores it on the target. For six of the nine views it also
 * attaches a click listener that forwards to the matching onClick method. reset sets the same nine
 * fields back to null, so the activity stops referring to those views.
 */
package com.ralrevel.dating.feature.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class ProfileActivity$$ViewInjector {
  /**
   * findRequiredView fails when source has no view with the id, and the quoted description names
   * the field and method so that failure says which binding broke. Each cast throws
   * ClassCastException if the layout uses a different widget type. target is final so the
   * anonymous listeners can capture it.
   */
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.profile.ProfileActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_favorite_button_bar, "field 'favoriteButtonBar' and method 'onClickFavorite'");
    target.favoriteButtonBar = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickFavorite(p0);
        }
      });
    // viewPager and bottomActionBar get no click listener, so they are cast and stored straight
    // from the lookup without the shared view variable.
    target.viewPager = (android.support.v4.view.ViewPager) finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.profile_chevron_right, "field 'chevronRightView' and method 'onClickChevronRight'");
    target.chevronRightView = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickChevronRight(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.profile_chevron_left, "field 'chevronLeftView' and method 'onClickChevronLeft'");
    target.chevronLeftView = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickChevronLeft(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.profile_send_message_button_bar, "field 'messageButtonBar' and method 'onClickSendMessage'");
    target.messageButtonBar = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSendMessage(p0);
        }
      });
    target.bottomActionBar = (android.view.ViewGroup) finder.findRequiredView(source, R.id.bottom_action_bar, "field 'bottomActionBar'");
    view = finder.findRequiredView(source, R.id.profile_send_virtual_gift_button_bar, "field 'virtualGiftButtonBar' and method 'onClickSendVirtualGift'");
    target.virtualGiftButtonBar = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSendVirtualGift(p0);
        }
      });
    // The wink button is routed to onClickSendIceBreaker.
    view = finder.findRequiredView(source, R.id.profile_send_wink_button_bar, "field 'winkButtonBar' and method 'onClickSendIceBreaker'");
    target.winkButtonBar = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSendIceBreaker(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.profile_unblock_button_bar, "field 'unblockButtonBar' and method 'onClickUnblock'");
    // unblockButtonBar is the only TextView among the bound buttons; the others are ImageViews.
    target.unblockButtonBar = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickUnblock(p0);
        }
      });
  }

  /**
   * Nulls exactly the fields that inject assigns, in the same order.
   */
  public static void reset(com.ralrevel.dating.feature.profile.ProfileActivity target) {
    target.favoriteButtonBar = null;
    target.viewPager = null;
    target.chevronRightView = null;
    target.chevronLeftView = null;
    target.messageButtonBar = null;
    target.bottomActionBar = null;
    target.virtualGiftButtonBar = null;
    target.winkButtonBar = null;
    target.unblockButtonBar = null;
  }
}
