// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

import java.io.Serializable;

/**
 * Which page of posts to read (from 1), how many per page, and whether a cached copy may serve.
 */
public class PostsCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private int page = 1;
    private int postsPerPage = 12;
    private boolean noCache;

    private PostsCriteria() {
    }

    public static PostsCriteria newCriteria() {
        return new PostsCriteria();
    }

    public PostsCriteria startingAtPage(int page) {
        this.page = page;
        return this;
    }

    public int startingAtPage() {
        return page;
    }

    public PostsCriteria limitingNumberOfPostsPerPageTo(int postsPerPage) {
        this.postsPerPage = postsPerPage;
        return this;
    }

    public int limitingNumberOfPostsPerPageTo() {
        return postsPerPage;
    }

    public PostsCriteria noCache(boolean noCache) {
        this.noCache = noCache;
        return this;
    }

    public boolean isNoCache() {
        return noCache;
    }
}
