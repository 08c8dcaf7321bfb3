// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

/**
 * Profile attribute choice; the id is what the server stores and what an update sends.
 */
public enum LookingFor {

    FRIENDSHIP(1),
    DATING(2),
    RELATIONSHIP(3),
    CHAT(4);

    private final int id;

    private LookingFor(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
