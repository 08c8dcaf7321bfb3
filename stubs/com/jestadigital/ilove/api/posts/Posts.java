// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

import com.jestadigital.ilove.api.Pagination;

import java.io.Serializable;
import java.util.List;

/**
 * One page of posts.
 */
public interface Posts extends Serializable {

    List<Post> getPosts();

    int size();

    Pagination getPagination();
}
