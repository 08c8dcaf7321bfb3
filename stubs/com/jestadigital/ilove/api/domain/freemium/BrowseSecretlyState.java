// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.freemium;

import java.io.Serializable;
import java.util.Date;

/**
 * Browsing secretly (visits leave no trace): whether the user switched it on, and until when the
 * bought period runs (null when none was bought). It is active while switched on and not expired.
 */
public class BrowseSecretlyState implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean switchedOn;
    private final Date expiresAt;

    public BrowseSecretlyState(boolean switchedOn, Date expiresAt) {
        this.switchedOn = switchedOn;
        this.expiresAt = expiresAt;
    }

    public boolean isActive() {
        return switchedOn && !hasExpired();
    }

    /**
     * Switched on, whether or not the period has run out since.
     */
    public boolean wasActive() {
        return switchedOn;
    }

    public boolean hasExpired() {
        return getRemainingElapseSeconds() <= 0L;
    }

    /**
     * Seconds left of the period, counted from now.
     */
    public long getRemainingSeconds() {
        return getRemainingElapseSeconds();
    }

    /**
     * Seconds left of the period at this moment; 0 once it has run out.
     */
    public long getRemainingElapseSeconds() {
        return expiresAt == null ? 0L : Math.max(0L, (expiresAt.getTime() - System.currentTimeMillis()) / 1000L);
    }
}
