// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

/**
 * Profile attribute choice; the id is what the server stores and what an update sends.
 */
public enum Kids {

    NONE(1),
    HAVE_KIDS(2),
    WANT_KIDS(3),
    DONT_WANT_KIDS(4);

    private final int id;

    private Kids(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
