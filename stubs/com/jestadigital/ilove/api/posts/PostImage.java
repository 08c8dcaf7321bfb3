// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

import com.jestadigital.ilove.api.domain.ImageUri;

import java.io.Serializable;

/**
 * The image of an image post, with its caption.
 */
public class PostImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Integer id;
    private final ImageUri url;
    private final String caption;
    private final ModerationState moderationState;

    public PostImage(Integer id, ImageUri url, String caption, ModerationState moderationState) {
        this.id = id;
        this.url = url;
        this.caption = caption;
        this.moderationState = moderationState;
    }

    public Integer getId() {
        return id;
    }

    public ImageUri getUrl() {
        return url;
    }

    public String getCaption() {
        return caption;
    }

    public ModerationState getModerationState() {
        return moderationState;
    }
}
