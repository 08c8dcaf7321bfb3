// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

import java.io.Serializable;
import java.net.URI;

/**
 * Where an image can be loaded from, in a given style. The images of this replacement are local
 * files or app resources, the same for every style.
 */
public interface ImageUri extends Serializable {

    /**
     * True when there is no image at all.
     */
    boolean isNull();

    /**
     * The URI for the style, or null when isNull().
     */
    URI toURI(ImageStyle style);
}
