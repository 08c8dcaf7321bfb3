// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.passionmatch;

import com.jestadigital.ilove.api.domain.UserProfileImpl;

/**
 * A profile offered in the passion match game, with how many passions it shares with the player.
 */
public class PassionMatchProfile extends UserProfileImpl {

    private static final long serialVersionUID = 1L;

    private final int numberOfSharedPassions;

    public PassionMatchProfile(UserProfileImpl profile, int numberOfSharedPassions) {
        super(profile);
        this.numberOfSharedPassions = numberOfSharedPassions;
    }

    public int getNumberOfSharedPassions() {
        return numberOfSharedPassions;
    }
}
