// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

import com.jestadigital.ilove.api.domain.UserProfile;

import java.io.Serializable;
import java.util.Date;

/**
 * A user loving a post.
 */
public interface PostLove extends Serializable {

    Integer getId();

    UserProfile getLover();

    Date getCreatedAt();
}
