// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.communication;

import java.io.Serializable;

/**
 * What writing to a user costs: a first message to someone who has not written costs credits
 * unless the sender has a subscription. Allowed when the balance covers the cost.
 */
public class MessageConstraints implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int numberOfCreditsRequired;
    private final boolean allowed;

    public MessageConstraints(int numberOfCreditsRequired, boolean allowed) {
        this.numberOfCreditsRequired = numberOfCreditsRequired;
        this.allowed = allowed;
    }

    public int getNumberOfCreditsRequired() {
        return numberOfCreditsRequired;
    }

    public boolean isAllowed() {
        return allowed;
    }
}
