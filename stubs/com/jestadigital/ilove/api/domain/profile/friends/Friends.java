// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.profile.friends;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Friends implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<Friend> friends;

    public Friends(List<Friend> friends) {
        this.friends = new ArrayList<Friend>(friends);
    }

    public List<Friend> getFriends() {
        return friends;
    }
}
