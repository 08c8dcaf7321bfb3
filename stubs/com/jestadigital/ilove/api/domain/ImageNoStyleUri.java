// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

import java.net.URI;

/**
 * One URI for every style; a null URI stands for "no image".
 */
public class ImageNoStyleUri implements ImageUri {

    private static final long serialVersionUID = 1L;

    private final URI uri;

    public ImageNoStyleUri(URI uri) {
        this.uri = uri;
    }

    @Override
    public boolean isNull() {
        return uri == null;
    }

    @Override
    public URI toURI(ImageStyle style) {
        return uri;
    }

    @Override
    public String toString() {
        return String.valueOf(uri);
    }
}
