// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

import com.jestadigital.ilove.api.Pagination;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PostsImpl implements Posts {

    private static final long serialVersionUID = 1L;

    public static final Comparator<Post> BY_NEWEST_COMPARATOR = new ByNewest();

    private final ArrayList<Post> posts;
    private final Pagination pagination;

    public PostsImpl(List<Post> posts, Pagination pagination) {
        this.posts = new ArrayList<Post>(posts);
        this.pagination = pagination;
    }

    @Override
    public List<Post> getPosts() {
        return posts;
    }

    @Override
    public int size() {
        return posts.size();
    }

    @Override
    public Pagination getPagination() {
        return pagination;
    }

    private static class ByNewest implements Comparator<Post>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(Post lhs, Post rhs) {
            int byDate = rhs.getCreatedAt().compareTo(lhs.getCreatedAt());
            return byDate != 0 ? byDate : rhs.getId().compareTo(lhs.getId());
        }
    }
}
