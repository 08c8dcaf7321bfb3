/*
 * Binds the six row views of BlockedProfilesViewHolder (image progress, username, image, unblock
 * label, favorite flag and last-seen text) to the views found by id in the given source. reset
 * clears them all.
 */
package com.ralrevel.dating.feature.settings.blockages;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

@SuppressWarnings("ALL")
public class BlockedProfilesViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.settings.blockages.BlockedProfilesViewHolder target, Object source) {
    View view;
    // findRequiredView fails on a missing id and quotes the field name in its message, so a row
    // layout lacking any of these ids cannot be bound.
    view = finder.findRequiredView(source, R.id.settings_blockedprofiles_user_profile_image_progress, "field 'profileImageProgress'");
    // Each view is cast directly to its field type, so the layout ids must hold a ProgressBar,
    // TextViews or ImageViews as assigned here.
    target.profileImageProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.settings_blockedprofiles_username, "field 'nameView'");
    target.nameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_blockedprofiles_user_profile_image, "field 'profileImageView'");
    target.profileImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.settings_blockedprofiles_user_unblock_action, "field 'unblockView'");
    target.unblockView = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_blockedprofiles_user_favorite_flag, "field 'favorited'");
    target.favorited = (ImageView) view;
    view = finder.findRequiredView(source, R.id.settings_blockedprofiles_last_seen, "field 'lastSeenView'");
    target.lastSeenView = (TextView) view;
  }

  /**
   * Nulling every field releases the holder's references to the row views once it is unbound.
   */
  public static void reset(com.ralrevel.dating.feature.settings.blockages.BlockedProfilesViewHolder target) {
    target.profileImageProgress = null;
    target.nameView = null;
    target.profileImageView = null;
    target.unblockView = null;
    target.favorited = null;
    target.lastSeenView = null;
  }
}
