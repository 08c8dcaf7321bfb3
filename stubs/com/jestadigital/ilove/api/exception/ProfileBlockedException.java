// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.exception;

/**
 * The profile's owner has blocked the viewer.
 */
public class ProfileBlockedException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProfileBlockedException(String permalink) {
        super(String.format("Profile '%s' is not available", permalink));
    }
}
