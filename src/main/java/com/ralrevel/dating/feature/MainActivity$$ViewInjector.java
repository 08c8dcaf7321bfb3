/*
 * Binds the main screen's side-navigation drawer views into MainActivity's fields and clears them
 * again. inject looks up ten view ids in source through the finder, casts each result to the
 * field's declared type and assigns it. reset nulls the same ten fields so the activity keeps no
 * references to those views. inject needs the layout holding these ids to be in place already, or
 * the lookups fail.
 */
package com.ralrevel.dating.feature;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.RoundedImageView;

public class MainActivity$$ViewInjector {
  /**
   * Each lookup passes a quoted field name, which identifies the binding if the id is absent from
   * source. Each cast throws ClassCastException if the layout declares a different view type for
   * that id, for example anything other than a ScrollView for the drawer content.
   */
  public static void inject(ButterKnife.Finder finder, MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.side_navigation_drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = (DrawerLayout) view;
    view = finder.findRequiredView(source, R.id.people_side_navigation_credits_bluepill, "field 'creditsBalanceView'");
    target.creditsBalanceView = (TextView) view;
    view = finder.findRequiredView(source, R.id.people_side_navigation_inapp_notifications_bluepill, "field 'inAppNotificationsBluepillView'");
    target.inAppNotificationsBluepillView = (TextView) view;
    view = finder.findRequiredView(source, R.id.side_navigation_drawer_content, "field 'mDrawerContent'");
    target.mDrawerContent = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.people_side_navigation_my_profile_title, "field 'profileTitleView'");
    target.profileTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.people_side_navigation_visitors_bluepill, "field 'visitorsBluepillView'");
    target.visitorsBluepillView = (TextView) view;
    view = finder.findRequiredView(source, R.id.people_side_navigation_my_profile_sub_title, "field 'profileSubTitleView'");
    target.profileSubTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.people_side_navigation_my_profile, "field 'profileContainer'");
    target.profileContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.people_side_navigation_messages_bluepill, "field 'messagesBluepillView'");
    target.messagesBluepillView = (TextView) view;
    view = finder.findRequiredView(source, R.id.people_side_navigation_my_profile_image, "field 'profileImageView'");
    target.profileImageView = (RoundedImageView) view;
  }

  /**
   * After this, any use of these fields throws NullPointerException until inject runs again.
   */
  public static void reset(MainActivity target) {
    target.mDrawerLayout = null;
    target.creditsBalanceView = null;
    target.inAppNotificationsBluepillView = null;
    target.mDrawerContent = null;
    target.profileTitleView = null;
    target.visitorsBluepillView = null;
    target.profileSubTitleView = null;
    target.profileContainer = null;
    target.messagesBluepillView = null;
    target.profileImageView = null;
  }
}
