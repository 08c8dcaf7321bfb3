/*
 * Finds views under source and fills PostViewRowHolder's fields with them, cast to each field's
 * type; reset nulls every one of those fields.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

// Generated code from Butter Knife. Do not modify!
public class PostViewRowHolder$$ViewInjector {
  /**
   * Five lookups are required and throw when their id is missing. The loving count, status bar and
   * top divider are optional and leave the field null when absent, which is why the holder checks
   * those fields before using them.
   */
  public static void inject(final ButterKnife.Finder finder, final PostViewRowHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.post_image_progress, "field 'postImageProgress'");
    target.postImageProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.post_when, "field 'whenText'");
    target.whenText = (TextView) view;
    view = finder.findRequiredView(source, R.id.post_image_pending_approval_status, "field 'pendingApprovalStatus'");
    target.pendingApprovalStatus = (TextView) view;
    view = finder.findOptionalView(source, R.id.post_loving_count);
    target.lovingCountText = (TextView) view;
    // The status bar is stored as a plain View; the holder checks whether it is a
    // PostStatusBarView before using it.
    view = finder.findOptionalView(source, R.id.post_status_bar);
    target.statusBarView = view;
    view = finder.findRequiredView(source, R.id.post_image, "field 'postImageView'");
    target.postImageView = (ImageView) view;
    view = finder.findOptionalView(source, R.id.post_image_top_divier);
    target.topDividerView = view;
    view = finder.findRequiredView(source, R.id.post_image_caption, "field 'captionText'");
    target.captionText = (TextView) view;
  }

  /**
   * Optional fields are cleared too, leaving the holder as it was before inject.
   */
  public static void reset(PostViewRowHolder target) {
    target.postImageProgress = null;
    target.whenText = null;
    target.pendingApprovalStatus = null;
    target.lovingCountText = null;
    target.statusBarView = null;
    target.postImageView = null;
    target.topDividerView = null;
    target.captionText = null;
  }
}
