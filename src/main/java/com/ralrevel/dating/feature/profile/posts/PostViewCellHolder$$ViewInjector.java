/*
 * Finds three views under source and stores them, cast to their field types, into a
 * PostViewCellHolder; reset nulls those same fields again.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

// Generated code from Butter Knife. Do not modify!
public class PostViewCellHolder$$ViewInjector {
  /**
   * Every lookup here is required, so Butter Knife throws when the layout lacks one of the ids;
   * the quoted string names the field in that error.
   */
  public static void inject(final ButterKnife.Finder finder, final PostViewCellHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.post_image_pending_approval_status, "field 'pendingApprovalStatus'");
    target.pendingApprovalStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.post_image, "field 'postImageView'");
    target.postImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.post_image_progress, "field 'postImageProgress'");
    target.postImageProgress = (ProgressBar) view;
  }

  public static void reset(PostViewCellHolder target) {
    target.pendingApprovalStatus = null;
    target.postImageView = null;
    target.postImageProgress = null;
  }
}
