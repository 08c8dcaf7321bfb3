package com.ralrevel.dating.api;

import android.content.Context;

/**
 * Answer to an asynchronous call, on the main thread: onPreExecute, then onSuccess or
 * setException and onException/onThrowable, then onFinally. The failure is kept (getException)
 * so that onFinally can look at it. This base shows nothing; ProgressUICallback and its kind show
 * progress and errors.
 */
public class AsyncCallback<T> {

    private final Context context;
    private Throwable exception;
    /** Set while the end runs, so that each form of onFinally leads to the other once. */
    private boolean finishing;

    public AsyncCallback(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void onPreExecute() {
    }

    public void onSuccess(T result) {
    }

    public void onException(Exception ex) {
        setException(ex);
    }

    /**
     * For failures that are not exceptions, errors for example.
     */
    public void onThrowable(Throwable t) {
        setException(t);
    }

    public void onFinally(boolean success) {
        if (!finishing) {
            finishing = true;
            try {
                onFinally();
            } finally {
                finishing = false;
            }
        }
    }

    /**
     * Runs last, after success or failure alike. Whichever form the caller uses, both forms run
     * once; this one passes success when no failure was kept.
     */
    public void onFinally() {
        if (!finishing) {
            finishing = true;
            try {
                onFinally(exception == null);
            } finally {
                finishing = false;
            }
        }
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public Throwable getException() {
        return exception;
    }
}
