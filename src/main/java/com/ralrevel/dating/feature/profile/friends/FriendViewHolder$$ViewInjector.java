/*
 * Binds the three view fields of a FriendViewHolder to views found by id in a source object, and
 * clears them again. Every id must be present, since findRequiredView is used for each lookup.
 */
package com.ralrevel.dating.feature.profile.friends;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class FriendViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.profile.friends.FriendViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_friends_name, "field 'nameView'");
    target.nameView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.profile_friends_image_progress, "field 'imageViewProgress'");
    target.imageViewProgress = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.profile_friends_image, "field 'imageView'");
    target.imageView = (android.widget.ImageView) view;
  }

  /**
   * Nulls all three fields, undoing inject so the holder stops referencing the views.
   */
  public static void reset(com.ralrevel.dating.feature.profile.friends.FriendViewHolder target) {
    target.nameView = null;
    target.imageViewProgress = null;
    target.imageView = null;
  }
}
