// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.profile.passions;

import com.jestadigital.ilove.api.domain.ImageUri;

import java.io.Serializable;

/**
 * Something users love (a band, a sport...), from the server's catalog.
 */
public interface Passion extends Serializable {

    Integer getId();

    String getName();

    String getFbLikeId();

    String getCategory();

    PassionType getType();

    void setType(PassionType type);

    ImageUri getImageUri();
}
