// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.virtualgift;

import com.jestadigital.ilove.api.domain.ImageUri;

import java.io.Serializable;

/**
 * A kind of gift a user has received, and how many times.
 */
public interface ReceivedVirtualGift extends Serializable {

    Integer getId();

    String getDescription();

    ImageUri getImageUri();

    int getCount();

    void incrementCount();
}
