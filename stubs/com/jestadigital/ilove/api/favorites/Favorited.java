// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.favorites;

import java.io.Serializable;

/**
 * The answer to adding a favorite: whether the other user had already chosen the adder, which
 * makes a match.
 */
public class Favorited implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean matched;

    public Favorited(boolean matched) {
        this.matched = matched;
    }

    public boolean isMatched() {
        return matched;
    }
}
