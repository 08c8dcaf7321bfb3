package com.ralrevel.dating.freemium.billing;

/**
 * A purchase the store refused to start, e.g. because billing is unavailable.
 */
public class InAppBillingException extends Exception {

    private static final long serialVersionUID = 1L;

    public InAppBillingException(String message) {
        super(message);
    }
}
