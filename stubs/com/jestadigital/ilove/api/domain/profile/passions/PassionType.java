// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.profile.passions;

/**
 * How a passion relates to the viewer: one the profile owns, one the viewer shares with it, or
 * one recommended to the viewer.
 */
public enum PassionType {

    OWNED,
    SHARED,
    RECOMMENDED;

    public boolean isOwned() {
        return this == OWNED;
    }

    public boolean isShared() {
        return this == SHARED;
    }

    public boolean isRecommended() {
        return this == RECOMMENDED;
    }
}
