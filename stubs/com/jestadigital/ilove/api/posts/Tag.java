// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

import java.io.Serializable;

/**
 * A tag of posts: a hashtag ("#beach") or a passion. The key is how it is written in a caption.
 */
public interface Tag extends Serializable {

    int getId();

    String getKey();

    String getTitle();
}
