// Stand-in for the Facebook SDK for Android (com.facebook), whose sign-in service can't be had
// here. A session opens with no network and no dialog for the account that account.json beside it
// describes, and issues an access token "fb:<facebookUserId>:<random>". As with the SDK, state
// changes reach the callbacks later on the main thread: OPENING, then OPENED. A cancelled
// sign-in screen result (RESULT_CANCELED for DEFAULT_AUTHORIZE_ACTIVITY_CODE) that arrives while
// the session is still opening closes it with CLOSED_LOGIN_FAILED and an exception, as in the SDK.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CancellationException;

public class Session {

    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

    private static Session activeSession;

    public interface StatusCallback {

        void call(Session session, SessionState state, Exception exception);
    }

    /**
     * Every application id is served, and no token is kept between sessions.
     */
    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder setApplicationId(String applicationId) {
            return this;
        }

        public Builder setTokenCachingStrategy(NonCachingTokenCachingStrategy tokenCachingStrategy) {
            return this;
        }

        public Session build() {
            return new Session();
        }
    }

    /**
     * The account grants every permission asked for.
     */
    public static class OpenRequest {

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    private Session() {
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    public void openForRead(OpenRequest openRequest) {
        synchronized (this) {
            if (state != SessionState.CREATED) {
                throw new UnsupportedOperationException("Session: an attempt was made to open a session that is not new");
            }
        }
        changeState(SessionState.OPENING, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                finishOpening();
            }
        });
    }

    /**
     * Takes the sign-in screen's result; true when it was this session's.
     */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        if (DEFAULT_AUTHORIZE_ACTIVITY_CODE != requestCode) {
            return false;
        }
        if (Activity.RESULT_CANCELED == resultCode && isOpening()) {
            changeState(SessionState.CLOSED_LOGIN_FAILED, new CancellationException("User canceled log in."));
        }
        return true;
    }

    public void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public synchronized boolean isOpened() {
        return state.isOpened();
    }

    /**
     * Null until the session is opened.
     */
    public synchronized String getAccessToken() {
        return accessToken;
    }

    private synchronized boolean isOpening() {
        return state == SessionState.OPENING;
    }

    private void finishOpening() {
        if (!isOpening()) {
            return;
        }
        try {
            String facebookUserId = Request.readAccount().getString("id");
            synchronized (this) {
                accessToken = String.format("fb:%s:%s", facebookUserId, UUID.randomUUID().toString().replace("-", ""));
            }
            changeState(SessionState.OPENED, null);
        } catch (Exception e) {
            changeState(SessionState.CLOSED_LOGIN_FAILED, e);
        }
    }

    /**
     * The callbacks hear of the change on a later turn of the main thread, each with the state it
     * changed to.
     */
    private void changeState(final SessionState newState, final Exception exception) {
        synchronized (this) {
            state = newState;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<StatusCallback> listeners;
                synchronized (callbacks) {
                    listeners = new ArrayList<StatusCallback>(callbacks);
                }
                for (StatusCallback callback : listeners) {
                    callback.call(Session.this, newState, exception);
                }
            }
        });
    }
}
