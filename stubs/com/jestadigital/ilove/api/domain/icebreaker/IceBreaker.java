// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.icebreaker;

import com.jestadigital.ilove.api.domain.ImageUri;

import java.io.Serializable;

/**
 * A picture with a line on it that opens a conversation; some cost credits.
 */
public interface IceBreaker extends Serializable {

    Integer getId();

    Integer getCredits();

    ImageUri getImageUri();
}
