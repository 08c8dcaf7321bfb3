// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

/**
 * Profile attribute choice; the id is what the server stores and what an update sends.
 */
public enum Education {

    HIGH_SCHOOL(1),
    COLLEGE(2),
    BACHELOR(3),
    MASTER(4),
    DOCTORATE(5);

    private final int id;

    private Education(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
