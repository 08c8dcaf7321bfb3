package com.ralrevel.dating.app;

import android.content.Intent;

/**
 * An activity result, posted on the bus once the receiving screen has resumed, so that its
 * subscribers (and those of its fragments) are registered. Every result is posted, a cancelled one
 * too; data may be null.
 */
public class OnPostResumeActivityResultEvent {

    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public OnPostResumeActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    public boolean isRequestCode(int code) {
        return requestCode == code;
    }

    @Override
    public String toString() {
        return String.format("OnPostResumeActivityResultEvent(%s, %s, %s)", requestCode, resultCode, data);
    }
}
