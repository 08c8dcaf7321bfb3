// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.freemium;

import java.io.Serializable;

/**
 * The price of browsing secretly: how long it lasts (minutes) and what it costs (credits).
 */
public interface BrowseSecretlyConstraints extends Serializable {

    int getDuration();

    int getCost();

    BrowseSecretlyConstraintsAction getAction();
}
