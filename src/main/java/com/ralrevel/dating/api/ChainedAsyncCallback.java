/*
 * Hands each stage of an asynchronous call on to the wrapped callback, so that a subclass such as
 * AsyncApi's sign-in step can add its work before or after super's call.
 */
package com.ralrevel.dating.api;

/**
 * Hands every answer on to another callback; a subclass adds its own work around super's calls.
 */
public class ChainedAsyncCallback<T> extends AsyncCallback<T> {

    private final AsyncCallback<T> next;

    public ChainedAsyncCallback(AsyncCallback<T> next) {
        super(next.getContext());
        this.next = next;
    }

    @Override
    public void onPreExecute() {
        next.onPreExecute();
    }

    @Override
    public void onSuccess(T result) {
        next.onSuccess(result);
    }

    @Override
    public void setException(Throwable exception) {
        // The failure is also kept here, so the inherited onFinally() passes on the same success
        // flag as next would.
        super.setException(exception);
        next.setException(exception);
    }

    @Override
    public void onException(Exception ex) {
        next.onException(ex);
    }

    @Override
    public void onThrowable(Throwable t) {
        next.onThrowable(t);
    }

    @Override
    public void onFinally(boolean success) {
        next.onFinally(success);
    }
}
