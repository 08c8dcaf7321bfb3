// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

import com.jestadigital.ilove.api.Pagination;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the comments of a post, newest first.
 */
public class PostComments implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<PostComment> comments;
    private final Pagination pagination;

    public PostComments(List<PostComment> comments, Pagination pagination) {
        this.comments = new ArrayList<PostComment>(comments);
        this.pagination = pagination;
    }

    public List<PostComment> getComments() {
        return comments;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
