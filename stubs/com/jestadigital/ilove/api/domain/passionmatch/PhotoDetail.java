// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.passionmatch;

import com.jestadigital.ilove.api.domain.ImageUri;

import java.io.Serializable;

public class PhotoDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final ImageUri imageUri;

    public PhotoDetail(int id, ImageUri imageUri) {
        this.id = id;
        this.imageUri = imageUri;
    }

    public int getId() {
        return id;
    }

    public ImageUri getImageUri() {
        return imageUri;
    }
}
