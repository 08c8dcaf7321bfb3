/*
 * Binds the views of one comment row to the matching PostCommentViewHolder fields, and clears them
 * again. inject looks up each id in source through the ButterKnife finder and casts the view to
 * its field type; findRequiredView fails when a view is missing. reset sets all seven fields back
 * to null, so the holder no longer refers to the views.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class PostCommentViewHolder$$ViewInjector {
  /**
   * The quoted field names only label the error raised when an id is absent from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final PostCommentViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_comment_author_username, "field 'usernameText'");
    target.usernameText = (TextView) view;
    view = finder.findRequiredView(source, R.id.photo_comment_author_profile_image_progress, "field 'profileImageProgress'");
    target.profileImageProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.photo_comment_delete_menu, "field 'deleteView'");
    // deleteView is declared as a plain View, so it needs no cast.
    target.deleteView = view;
    view = finder.findRequiredView(source, R.id.photo_comment_text, "field 'messageView'");
    target.messageView = (TextView) view;
    view = finder.findRequiredView(source, R.id.photo_comment_author_favorite_flag, "field 'favorited'");
    target.favorited = (ImageView) view;
    view = finder.findRequiredView(source, R.id.photo_comment_author_profile_image, "field 'profileImageView'");
    target.profileImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.photo_comment_when, "field 'whenView'");
    target.whenView = (TextView) view;
  }

  public static void reset(PostCommentViewHolder target) {
    target.usernameText = null;
    target.profileImageProgress = null;
    target.deleteView = null;
    target.messageView = null;
    target.favorited = null;
    target.profileImageView = null;
    target.whenView = null;
  }
}
