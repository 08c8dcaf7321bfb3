// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

/**
 * Profile attribute choice; the id is what the server stores and what an update sends.
 */
public enum Ethnicity {

    ASIAN(1),
    BLACK(2),
    HISPANIC(3),
    MIDDLE_EASTERN(4),
    WHITE(5),
    MIXED(6);

    private final int id;

    private Ethnicity(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
