// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.passionmatch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The back of a passion match card: the profile's photos, and the passions and friends it shares
 * with the player.
 */
public class PassionMatchProfileDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<PhotoDetail> photos;
    private final ArrayList<SharedPassion> sharedPassions;
    private final ArrayList<SharedFriend> sharedFriends;

    public PassionMatchProfileDetails(List<PhotoDetail> photos, List<SharedPassion> sharedPassions,
            List<SharedFriend> sharedFriends) {
        this.photos = new ArrayList<PhotoDetail>(photos);
        this.sharedPassions = new ArrayList<SharedPassion>(sharedPassions);
        this.sharedFriends = new ArrayList<SharedFriend>(sharedFriends);
    }

    public List<PhotoDetail> getPhotos() {
        return photos;
    }

    public List<SharedPassion> getSharedPassions() {
        return sharedPassions;
    }

    public List<SharedFriend> getSharedFriends() {
        return sharedFriends;
    }
}
