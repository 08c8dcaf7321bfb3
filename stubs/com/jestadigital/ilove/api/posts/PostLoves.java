// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

import com.jestadigital.ilove.api.Pagination;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the loves of a post; the pagination's total is the number of lovers.
 */
public class PostLoves implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<PostLove> loves;
    private final Pagination pagination;

    public PostLoves(List<PostLove> loves, Pagination pagination) {
        this.loves = new ArrayList<PostLove>(loves);
        this.pagination = pagination;
    }

    public List<PostLove> getLoves() {
        return loves;
    }

    public boolean isEmpty() {
        return loves.isEmpty();
    }

    public Pagination getPagination() {
        return pagination;
    }
}
