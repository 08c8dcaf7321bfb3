// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.passionmatch;

import com.jestadigital.ilove.api.domain.ImageUri;

import java.io.Serializable;

public class SharedFriend implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final ImageUri imageUri;

    public SharedFriend(String name, ImageUri imageUri) {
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
