// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

import com.jestadigital.ilove.api.Pagination;

import java.util.ArrayList;
import java.util.List;

public class UserProfilesImpl implements UserProfiles {

    private static final long serialVersionUID = 1L;

    private final ArrayList<UserProfile> userProfiles;
    private final Pagination pagination;

    /**
     * A single page holding all the given profiles.
     */
    public UserProfilesImpl(List<UserProfile> userProfiles) {
        this(userProfiles, new Pagination(1, false, userProfiles.size()));
    }

    public UserProfilesImpl(List<UserProfile> userProfiles, Pagination pagination) {
        this.userProfiles = new ArrayList<UserProfile>(userProfiles);
        this.pagination = pagination;
    }

    @Override
    public List<UserProfile> getUserProfiles() {
        return userProfiles;
    }

    @Override
    public Pagination getPagination() {
        return pagination;
    }
}
