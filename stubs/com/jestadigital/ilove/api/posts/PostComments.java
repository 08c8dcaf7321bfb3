// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the comments of a post, newest first.
 */
public class PostComments implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<PostComment> comments;

    public PostComments(List<PostComment> comments) {
        this.comments = new ArrayList<PostComment>(comments);
    }

    public List<PostComment> getComments() {
        return comments;
    }
}
