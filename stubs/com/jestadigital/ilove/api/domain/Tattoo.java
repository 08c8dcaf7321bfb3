// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

/**
 * Profile attribute choice; the id is what the server stores and what an update sends.
 */
public enum Tattoo {

    NONE(1),
    ARMS(2),
    BACK(3),
    LEGS(4),
    OTHER(5);

    private final int id;

    private Tattoo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
