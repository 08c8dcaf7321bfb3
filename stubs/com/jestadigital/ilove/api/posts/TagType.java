// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

public enum TagType {

    HASHTAG,
    PASSION
}
