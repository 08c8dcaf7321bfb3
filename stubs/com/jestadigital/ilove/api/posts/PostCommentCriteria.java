// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

import java.io.Serializable;

/**
 * Which page of comments to read, from 1.
 */
public class PostCommentCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private int page = 1;

    private PostCommentCriteria() {
    }

    public static PostCommentCriteria newCriteria() {
        return new PostCommentCriteria();
    }

    public PostCommentCriteria startingAtPage(int page) {
        this.page = page;
        return this;
    }

    public int startingAtPage() {
        return page;
    }
}
