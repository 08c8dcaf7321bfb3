/*
 * Binds ProfileActivityFragment's three view fields to the views found by id in the given source,
 * casting the post list to ListView and the background image to ProfileImageView. findRequiredView
 * gets a text naming each field, used only to describe a missing view.
 */
package com.ralrevel.dating.feature.profile;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class ProfileActivityFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final ProfileActivityFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.private_mode_indicator, "field 'privateModeIndicatorView'");
    target.privateModeIndicatorView = view;
    view = finder.findRequiredView(source, R.id.profile_user_posts, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.profile_user_image, "field 'profileImageView'");
    target.profileImageView = (ProfileImageView) view;
  }

  /**
   * Clears the same three fields that inject assigns.
   */
  public static void reset(ProfileActivityFragment target) {
    target.privateModeIndicatorView = null;
    target.list = null;
    target.profileImageView = null;
  }
}
