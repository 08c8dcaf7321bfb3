// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.communication;

import com.jestadigital.ilove.api.domain.ImageUri;
import com.jestadigital.ilove.api.domain.UserProfile;

import java.io.Serializable;
import java.util.Date;

/**
 * A message between two users. In a conversation list it stands for the whole conversation with
 * the other user (its latest message).
 */
public interface Message extends Serializable {

    Integer getId();

    MessageType getType();

    String getSenderPermalink();

    /**
     * The user on the other side, seen from the viewer.
     */
    UserProfile getOtherUserProfile();

    String getText();

    /**
     * Never null; isNull() for a plain text message.
     */
    ImageUri getImageUri();

    Date getCreatedAt();

    boolean isUnread();

    void updateText(Date createdAt, String text, boolean unread);
}
