// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.profile.passions;

import com.jestadigital.ilove.api.domain.ImageUri;

public class PassionImpl implements Passion {

    private static final long serialVersionUID = 1L;

    private final Integer id;
    private final String name;
    private final String fbLikeId;
    private final String category;
    private PassionType type;
    private final ImageUri imageUri;

    public PassionImpl(Integer id, String name, String fbLikeId, String category, PassionType type, ImageUri imageUri) {
        this.id = id;
        this.name = name;
        this.fbLikeId = fbLikeId;
        this.category = category;
        this.type = type;
        this.imageUri = imageUri;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFbLikeId() {
        return fbLikeId;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public PassionType getType() {
        return type;
    }

    @Override
    public void setType(PassionType type) {
        this.type = type;
    }

    @Override
    public ImageUri getImageUri() {
        return imageUri;
    }

    @Override
    public String toString() {
        return name;
    }
}
