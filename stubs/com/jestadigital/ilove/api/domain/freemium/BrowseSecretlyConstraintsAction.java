// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.freemium;

/**
 * Where browsing secretly can be offered.
 */
public enum BrowseSecretlyConstraintsAction {

    SUGGEST_BROWSE_SECRETLY;

    public boolean isSuggestBrowseSecretly() {
        return this == SUGGEST_BROWSE_SECRETLY;
    }
}
