// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.freemium;

/**
 * Whether a credits rule earns credits or spends them.
 */
public enum ActionType {

    EARN,
    SPENT
}
