// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

/**
 * Profile attribute choice; the id is what the server stores and what an update sends.
 */
public enum SmokingHabit {

    NON_SMOKER(1),
    OCCASIONALLY(2),
    SMOKER(3);

    private final int id;

    private SmokingHabit(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
