// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

/**
 * Where an uploaded image stands in moderation.
 */
public enum ModerationState {

    PENDING,
    APPROVED;

    public boolean isPending() {
        return this == PENDING;
    }
}
