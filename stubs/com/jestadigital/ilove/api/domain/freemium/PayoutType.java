// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.freemium;

/**
 * The billing period of a subscription (flirt package).
 */
public enum PayoutType {

    SIGNUP_1_MONTH(1),
    SIGNUP_3_MONTHS(3),
    SIGNUP_12_MONTHS(12);

    private final int months;

    private PayoutType(int months) {
        this.months = months;
    }

    public int getMonths() {
        return months;
    }
}
