// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

/**
 * Profile attribute choice; the id is what the server stores and what an update sends.
 */
public enum KnownLanguage {

    ENGLISH(1),
    GERMAN(2),
    FRENCH(3),
    SPANISH(4),
    ITALIAN(5),
    TURKISH(6);

    private final int id;

    private KnownLanguage(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
