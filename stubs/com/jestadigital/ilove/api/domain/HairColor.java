// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

/**
 * Profile attribute choice; the id is what the server stores and what an update sends.
 */
public enum HairColor {

    BLACK(1),
    BROWN(2),
    BLONDE(3),
    RED(4),
    GREY(5),
    BALD(6);

    private final int id;

    private HairColor(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
