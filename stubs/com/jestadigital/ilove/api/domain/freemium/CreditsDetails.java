// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.freemium;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's credit balance, whether a subscription is running, and the credits rules.
 */
public class CreditsDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int balance;
    private final boolean subscription;
    private final ArrayList<CreditsDetail> details;

    public CreditsDetails(int balance, boolean subscription, List<CreditsDetail> details) {
        this.balance = balance;
        this.subscription = subscription;
        this.details = new ArrayList<CreditsDetail>(details);
    }

    public int getBalance() {
        return balance;
    }

    public boolean hasSubscription() {
        return subscription;
    }

    public boolean isEmpty() {
        return details.isEmpty();
    }

    public List<CreditsDetail> findAllByActionType(ActionType actionType) {
        List<CreditsDetail> found = new ArrayList<CreditsDetail>();
        for (CreditsDetail detail : details) {
            if (detail.getActionType() == actionType) {
                found.add(detail);
            }
        }
        return found;
    }
}
