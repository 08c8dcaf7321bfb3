// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

/**
 * Profile attribute choice; the id is what the server stores and what an update sends.
 */
public enum DrinkingHabit {

    NEVER(1),
    SOCIALLY(2),
    REGULARLY(3);

    private final int id;

    private DrinkingHabit(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
