// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.virtualgift;

import com.jestadigital.ilove.api.domain.ImageUri;

import java.io.Serializable;

/**
 * A gift picture one user sends another, at a price in credits.
 */
public interface VirtualGift extends Serializable {

    Integer getId();

    String getDescription();

    Integer getCredits();

    ImageUri getImageUri();
}
