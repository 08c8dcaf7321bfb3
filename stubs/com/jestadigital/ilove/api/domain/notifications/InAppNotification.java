// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.notifications;

import com.jestadigital.ilove.api.domain.UserProfile;

import java.io.Serializable;
import java.util.Date;

/**
 * Something another user did to the signed-in user (visited, favorited, wrote...), and when.
 */
public class InAppNotification implements Serializable {

    private static final long serialVersionUID = 1L;

    private final InAppNotificationType type;
    private final UserProfile from;
    private final Date createdAt;

    public InAppNotification(InAppNotificationType type, UserProfile from, Date createdAt) {
        this.type = type;
        this.from = from;
        this.createdAt = createdAt;
    }

    public InAppNotificationType getType() {
        return type;
    }

    public UserProfile getFrom() {
        return from;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
