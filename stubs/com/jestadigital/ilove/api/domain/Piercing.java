// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

/**
 * Profile attribute choice; the id is what the server stores and what an update sends.
 */
public enum Piercing {

    NONE(1),
    EARS(2),
    NOSE(3),
    TONGUE(4),
    OTHER(5);

    private final int id;

    private Piercing(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
