// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.freemium;

/**
 * Browsing secretly cannot be switched on: no bought period is running. Carries the current
 * state.
 */
public class BrowseSecretlyException extends Exception {

    private static final long serialVersionUID = 1L;

    private final BrowseSecretlyState state;

    public BrowseSecretlyException(String message, BrowseSecretlyState state) {
        super(message);
        this.state = state;
    }

    public BrowseSecretlyState getState() {
        return state;
    }
}
