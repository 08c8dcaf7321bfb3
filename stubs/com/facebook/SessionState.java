// Stand-in for the Facebook SDK for Android (com.facebook), whose sign-in service can't be had
// here: the states of a Session.
package com.facebook;

public enum SessionState {

    CREATED,
    OPENING,
    OPENED,
    CLOSED_LOGIN_FAILED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
