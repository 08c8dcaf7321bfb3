// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.notifications;

/**
 * What happened to the user.
 */
public enum InAppNotificationType {

    VISIT,
    FAVORITE,
    MATCH,
    MESSAGE,
    ICE_BREAKER,
    VIRTUAL_GIFT,
    POST_LOVE,
    POST_COMMENT
}
