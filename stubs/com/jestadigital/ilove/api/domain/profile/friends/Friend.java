// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.profile.friends;

import com.jestadigital.ilove.api.domain.ImageUri;

import java.io.Serializable;

/**
 * A friend of a user: a member both sides have marked as favorite.
 */
public class Friend implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final ImageUri imageUri;

    public Friend(String name, ImageUri imageUri) {
        this.name = name;
        this.imageUri = imageUri;
    }

    public String getName() {
        return name;
    }

    public ImageUri getImageUri() {
        return imageUri;
    }
}
