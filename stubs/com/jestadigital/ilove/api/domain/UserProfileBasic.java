// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

import java.io.Serializable;

/**
 * The least the server tells about a user: who it is and the picture to show.
 */
public interface UserProfileBasic extends Serializable {

    Integer getId();

    String getPermalink();

    String getUsername();

    Gender getGender();

    Integer getAge();

    /**
     * Never null; isNull() when the user has no picture.
     */
    ImageUri getProfilePicture();

    Integer getProfilePictureId();

    boolean hasProfilePicture();
}
