// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

/**
 * Profile attribute choice; the id is what the server stores and what an update sends.
 */
public enum BodyType {

    SLIM(1),
    ATHLETIC(2),
    AVERAGE(3),
    CURVY(4),
    FULL_FIGURED(5);

    private final int id;

    private BodyType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
