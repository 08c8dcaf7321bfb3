// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

import com.jestadigital.ilove.api.domain.UserProfile;

import java.io.Serializable;
import java.util.Date;

public interface PostComment extends Serializable {

    Integer getId();

    UserProfile getAuthor();

    String getText();

    Date getCreatedAt();
}
