// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.exception;

public class ProfileNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProfileNotFoundException(String permalink) {
        super(String.format("Profile '%s' not found", permalink));
    }
}
