// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.search;

import java.io.Serializable;

/**
 * Profiles whose username starts with the given text, paged from 1.
 */
public class UsernameSearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    private int page = 1;

    private UsernameSearchCriteria() {
    }

    public static UsernameSearchCriteria newCriteria() {
        return new UsernameSearchCriteria();
    }

    public UsernameSearchCriteria usingUsername(String username) {
        this.username = username;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public UsernameSearchCriteria startingAtPage(int page) {
        this.page = page;
        return this;
    }

    public int startingAtPage() {
        return page;
    }
}
