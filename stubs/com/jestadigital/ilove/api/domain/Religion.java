// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

/**
 * Profile attribute choice; the id is what the server stores and what an update sends.
 */
public enum Religion {

    AGNOSTIC(1),
    ATHEIST(2),
    BUDDHIST(3),
    CHRISTIAN(4),
    HINDU(5),
    JEWISH(6),
    MUSLIM(7),
    OTHER(8);

    private final int id;

    private Religion(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
