// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

/**
 * Profile attribute choice; the id is what the server stores and what an update sends.
 */
public enum MaritalStatus {

    SINGLE(1),
    DIVORCED(2),
    SEPARATED(3),
    WIDOWED(4),
    IN_A_RELATIONSHIP(5);

    private final int id;

    private MaritalStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
