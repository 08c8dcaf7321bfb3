// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.favorites;

import java.io.Serializable;

/**
 * Which page of the favorites to read, from 1.
 */
public class FavoritesCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private int page = 1;

    private FavoritesCriteria() {
    }

    public static FavoritesCriteria newCriteria() {
        return new FavoritesCriteria();
    }

    public FavoritesCriteria startingAtPage(int page) {
        this.page = page;
        return this;
    }

    public int startingAtPage() {
        return page;
    }
}
