// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

import com.jestadigital.ilove.api.domain.UserProfile;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * Two loves are equal when their ids are.
 */
public class PostLoveImpl implements PostLove {

    private static final long serialVersionUID = 1L;

    public static final Comparator<PostLove> BY_NEWEST_COMPARATOR = new ByNewest();

    private final Integer id;
    private final UserProfile lover;
    private final Date createdAt;

    public PostLoveImpl(Integer id, UserProfile lover, Date createdAt) {
        this.id = id;
        this.lover = lover;
        this.createdAt = createdAt;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public UserProfile getLover() {
        return lover;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PostLove && id.equals(((PostLove) obj).getId());
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    private static class ByNewest implements Comparator<PostLove>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(PostLove lhs, PostLove rhs) {
            int byDate = rhs.getCreatedAt().compareTo(lhs.getCreatedAt());
            return byDate != 0 ? byDate : rhs.getId().compareTo(lhs.getId());
        }
    }
}
