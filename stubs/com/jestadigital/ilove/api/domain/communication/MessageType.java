// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.communication;

public enum MessageType {

    MESSAGE,
    ICE_BREAKER,
    VIRTUAL_GIFT;

    public boolean isMessage() {
        return this == MESSAGE;
    }

    public boolean isIceBreaker() {
        return this == ICE_BREAKER;
    }

    public boolean isVirtualGift() {
        return this == VIRTUAL_GIFT;
    }
}
