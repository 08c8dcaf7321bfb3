// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

import com.jestadigital.ilove.api.domain.UserProfile;

import java.io.Serializable;
import java.util.Date;

/**
 * A post on a user's wall. Two posts are equal when their ids are.
 */
public class Post implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Integer id;
    private final UserProfile author;
    private final PostImage image;
    private final Tags tags;
    private final Date createdAt;
    private Integer lovingCount;
    private boolean lovedByMe;
    private int commentsCount;

    public Post(Integer id, UserProfile author, PostImage image, Tags tags, Date createdAt, Integer lovingCount,
            boolean lovedByMe, int commentsCount) {
        this.id = id;
        this.author = author;
        this.image = image;
        this.tags = tags;
        this.createdAt = createdAt;
        this.lovingCount = lovingCount;
        this.lovedByMe = lovedByMe;
        this.commentsCount = commentsCount;
    }

    public Integer getId() {
        return id;
    }

    public UserProfile getAuthor() {
        return author;
    }

    public boolean isImageType() {
        return image != null;
    }

    public PostImage getImage() {
        return image;
    }

    /**
     * The tags of the caption, hashtags and passions.
     */
    public Tags getTags() {
        return tags;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Integer getLovingCount() {
        return lovingCount;
    }

    public void setLovingCount(Integer lovingCount) {
        this.lovingCount = lovingCount;
    }

    public boolean isLovedByMe() {
        return lovedByMe;
    }

    public void setLovedByMe(boolean lovedByMe) {
        this.lovedByMe = lovedByMe;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Post && id.equals(((Post) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
