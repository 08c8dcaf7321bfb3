// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

/**
 * Profile attribute choice; the id is what the server stores and what an update sends.
 */
public enum EyeColor {

    BLUE(1),
    BROWN(2),
    GREEN(3),
    GREY(4),
    HAZEL(5);

    private final int id;

    private EyeColor(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
