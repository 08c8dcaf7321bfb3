// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

import java.io.Serializable;

/**
 * Which page of loves to read, from 1.
 */
public class PostLoveCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private int page = 1;

    private PostLoveCriteria() {
    }

    public static PostLoveCriteria newCriteria() {
        return new PostLoveCriteria();
    }

    public PostLoveCriteria startingAtPage(int page) {
        this.page = page;
        return this;
    }

    public int startingAtPage() {
        return page;
    }
}
