// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.communication;

import com.jestadigital.ilove.api.domain.ImageNoStyleUri;
import com.jestadigital.ilove.api.domain.ImageUri;
import com.jestadigital.ilove.api.domain.UserProfile;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * Two messages are equal when their ids are.
 */
public class MessageImpl implements Message {

    private static final long serialVersionUID = 1L;

    public static final Comparator<Message> BY_NEWEST_COMPARATOR = new ByNewest();

    private final Integer id;
    private final MessageType type;
    private final String senderPermalink;
    private final UserProfile otherUserProfile;
    private String text;
    private final ImageUri imageUri;
    private Date createdAt;
    private boolean unread;

    public MessageImpl(Integer id, MessageType type, String senderPermalink, UserProfile otherUserProfile,
            String text, ImageUri imageUri, Date createdAt, boolean unread) {
        this.id = id;
        this.type = type;
        this.senderPermalink = senderPermalink;
        this.otherUserProfile = otherUserProfile;
        this.text = text;
        this.imageUri = imageUri == null ? new ImageNoStyleUri(null) : imageUri;
        this.createdAt = createdAt;
        this.unread = unread;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public MessageType getType() {
        return type;
    }

    @Override
    public String getSenderPermalink() {
        return senderPermalink;
    }

    @Override
    public UserProfile getOtherUserProfile() {
        return otherUserProfile;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public ImageUri getImageUri() {
        return imageUri;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public boolean isUnread() {
        return unread;
    }

    @Override
    public void updateText(Date createdAt, String text, boolean unread) {
        this.createdAt = createdAt;
        this.text = text;
        this.unread = unread;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Message && id.equals(((Message) obj).getId());
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    private static class ByNewest implements Comparator<Message>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(Message lhs, Message rhs) {
            return rhs.getCreatedAt().compareTo(lhs.getCreatedAt());
        }
    }
}
