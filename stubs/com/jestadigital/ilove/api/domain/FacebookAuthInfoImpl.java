// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

import java.io.Serializable;

/**
 * The Facebook permissions a profile has granted; present only on a profile linked to Facebook.
 */
public class FacebookAuthInfoImpl implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String permissions;

    public FacebookAuthInfoImpl(String permissions) {
        this.permissions = permissions;
    }

    @Override
    public String toString() {
        return permissions;
    }
}
