/*
 * Binds the row widgets of a CommunicationConversationViewHolder. inject looks up each of seven
 * ids in source through the ButterKnife finder, casts the result to the field's widget type and
 * assigns it. reset sets the same seven fields back to null. The holder's fields are
 * package-private, so this class must stay in the same package to reach them.
 */
package com.ralrevel.dating.feature.communication;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

@SuppressWarnings({"UnusedDeclaration"})
public class CommunicationConversationViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CommunicationConversationViewHolder target, Object source) {
    View view;
    // The quoted text names the field in the error raised when an id is missing from the layout,
    // and a view of another type fails at the cast.
    view = finder.findRequiredView(source, R.id.conversation_user_favorite_flag, "field 'favorited'");
    target.favorited = (ImageView) view;
    view = finder.findRequiredView(source, R.id.communication_conversation_row, "field 'container'");
    target.container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.conversation_when, "field 'whenView'");
    target.whenView = (TextView) view;
    view = finder.findRequiredView(source, R.id.conversation_preview, "field 'messageView'");
    target.messageView = (TextView) view;
    view = finder.findRequiredView(source, R.id.conversation_user_profile_image, "field 'profileImageView'");
    target.profileImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.conversation_user_profile_image_progress, "field 'profileImageProgress'");
    target.profileImageProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.conversation_username, "field 'nameView'");
    target.nameView = (TextView) view;
  }

  public static void reset(CommunicationConversationViewHolder target) {
    target.favorited = null;
    target.container = null;
    target.whenView = null;
    target.messageView = null;
    target.profileImageView = null;
    target.profileImageProgress = null;
    target.nameView = null;
  }
}
