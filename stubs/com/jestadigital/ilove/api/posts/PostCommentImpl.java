// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

import com.jestadigital.ilove.api.domain.UserProfile;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * Two comments are equal when their ids are.
 */
public class PostCommentImpl implements PostComment {

    private static final long serialVersionUID = 1L;

    public static final Comparator<PostComment> BY_OLDEST_FIRST_COMPARATOR = new ByOldest();

    private final Integer id;
    private final UserProfile author;
    private final String text;
    private final Date createdAt;

    public PostCommentImpl(Integer id, UserProfile author, String text, Date createdAt) {
        this.id = id;
        this.author = author;
        this.text = text;
        this.createdAt = createdAt;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public UserProfile getAuthor() {
        return author;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PostComment && id.equals(((PostComment) obj).getId());
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    private static class ByOldest implements Comparator<PostComment>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(PostComment lhs, PostComment rhs) {
            int byDate = lhs.getCreatedAt().compareTo(rhs.getCreatedAt());
            return byDate != 0 ? byDate : lhs.getId().compareTo(rhs.getId());
        }
    }
}
