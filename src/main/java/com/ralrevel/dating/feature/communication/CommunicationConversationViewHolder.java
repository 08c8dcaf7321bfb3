/*
 * Caches the widgets of one conversation row and fills them from a Message. The constructor takes
 * the row's context and injects the annotated fields through ViewUtils.inject, so it must run on
 * the inflated row before setMessage is used. setMessage sets every view on each call, with both
 * read and unread branches, so a recycled row keeps nothing from the message it showed before.
 */
package com.ralrevel.dating.feature.communication;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.ralrevel.dating.util.DateUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.communication.Message;

import java.util.Date;

public class CommunicationConversationViewHolder {
    private final Context context;

    /**
     * These fields are package-private so the injector in this package can assign them, and every
     * id must exist in the row layout.
     */
    @InjectView(R.id.conversation_user_favorite_flag) ImageView favorited;
    @InjectView(R.id.communication_conversation_row) LinearLayout container;

    @InjectView(R.id.conversation_when) TextView whenView;
    @InjectView(R.id.conversation_preview) TextView messageView;

    @InjectView(R.id.conversation_user_profile_image) ImageView profileImageView;
    @InjectView(R.id.conversation_user_profile_image_progress) ProgressBar profileImageProgress;
    @InjectView(R.id.conversation_username) TextView nameView;

    public CommunicationConversationViewHolder(View rowview) {
        context = rowview.getContext();
        ViewUtils.inject(this, rowview);
    }

    public void setMessage(Message message) {
        if(message.isUnread()) {
            container.setBackgroundColor(context.getResources().getColor(R.color.ilove_gray_background_unread));
        } else {
            // Clearing the background removes an unread colour left from an earlier bind of this
            // recycled row.
            container.setBackgroundDrawable(null);
        }

        UserProfilePresenter.setProfileImageSilhouette(profileImageView, profileImageProgress,
                                                       message.getOtherUserProfile(),
                                                       ImageStyle.USER_PROFILE_THUMB);
        UserProfilePresenter.setFavoriteFlag(favorited, message.getOtherUserProfile());
        UserProfilePresenter.setProfileName(nameView, message.getOtherUserProfile());

        // The text is relative to the moment of binding and changes only when the row is bound
        // again.
        whenView.setText(distanceInWordsFromNow(message.getCreatedAt()));

        if (message.isUnread()) {
            whenView.setTextAppearance(context, R.style.ilove_InboxConversationMessage_unread_when);
        } else {
            whenView.setTextAppearance(context, R.style.ilove_InboxConversationMessage_read_when);
        }

        // Ice breakers and virtual gifts show fixed strings instead of their text, and every other
        // type shows getText().
        if (message.getType().isIceBreaker()) {
            messageView.setText(R.string.ice_breaker_communication_message_text);
        } else if(message.getType().isVirtualGift()) {
            messageView.setText(R.string.virtual_gift_communication_message_text);
        } else {
            messageView.setText(message.getText());
        }

        if (message.isUnread()) {
            messageView.setTextAppearance(context, R.style.ilove_InboxConversationMessage_unread);
        } else {
            messageView.setTextAppearance(context, R.style.ilove_InboxConversationMessage_read);
        }
    }

    private CharSequence distanceInWordsFromNow(Date time) {
        return DateUtils.distanceInWordsFromNow(context, time);
    }
}
