/*
 * Binds MyProfileFragment's view fields and camera click handler to views found by id, and clears
 * those fields again. inject looks up each view with a required lookup through the Finder, casts
 * it to the field's type and assigns it. reset nulls the same fields, so it is the counterpart to
 * call once those views are gone.
 */
package com.ralrevel.dating.feature.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralrevel.dating.R;

public class MyProfileFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final MyProfileFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_profile_user_posts, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.my_profile_user_image, "field 'profileImageView'");
    target.profileImageView = (ProfileImageView) view;
    view = finder.findRequiredView(source, R.id.bottom_action_bar, "field 'bottomActionBar'");
    target.bottomActionBar = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.my_profile_camera_button_bar, "method 'onCameraClick'");
    // The camera bar is not kept in a field. It only gets a DebouncingOnClickListener, which
    // forwards to onCameraClick and drops rapid repeat clicks.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View view) {
          target.onCameraClick(view);
        }
      });
  }

  /**
   * Only the three view fields are cleared; the click listener stays attached to its view.
   */
  public static void reset(final MyProfileFragment target) {
    target.list = null;
    target.profileImageView = null;
    target.bottomActionBar = null;
  }
}
