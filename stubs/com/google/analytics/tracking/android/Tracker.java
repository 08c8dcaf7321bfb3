// Stand-in for Google Analytics v2 for Android (com.google.analytics.tracking.android): a tracker
// that builds each hit as the measurement parameters it would send (t, tid, cd, ec, ea, el, ev,
// sc, cdN, referrer) and hands it to GAServiceManager.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final String trackingId;
    private final Map<String, String> customDimensions = new HashMap<String, String>();
    private boolean startSession;
    private String referrer;
    private boolean closed;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    String getTrackingId() {
        return trackingId;
    }

    /**
     * The next hit starts a new session.
     */
    public synchronized void setStartSession(boolean startSession) {
        this.startSession = startSession;
    }

    /**
     * Sent with the next hit.
     */
    public synchronized void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * Sent with every later hit.
     */
    public synchronized void setCustomDimension(int index, String value) {
        customDimensions.put("cd" + index, value);
    }

    public void trackView(String appScreen) {
        Map<String, String> hit = newHit("appview");
        hit.put("cd", appScreen);
        send(hit);
    }

    public void trackEvent(String category, String action, String label, Long value) {
        Map<String, String> hit = newHit("event");
        hit.put("ec", category);
        hit.put("ea", action);
        hit.put("el", label);
        hit.put("ev", value == null ? null : String.valueOf(value));
        send(hit);
    }

    /**
     * Hits of a closed tracker are dropped; GoogleAnalytics gives a new one for the same id.
     */
    public synchronized void close() {
        closed = true;
        analytics.closeTracker(this);
    }

    private synchronized Map<String, String> newHit(String type) {
        Map<String, String> hit = new LinkedHashMap<String, String>();
        hit.put("t", type);
        hit.put("tid", trackingId);
        if (startSession) {
            hit.put("sc", "start");
            startSession = false;
        }
        if (referrer != null) {
            hit.put("referrer", referrer);
            referrer = null;
        }
        hit.putAll(customDimensions);
        return hit;
    }

    private void send(Map<String, String> hit) {
        synchronized (this) {
            if (closed) {
                return;
            }
        }
        GAServiceManager.getInstance().dispatch(hit, analytics.isDebug());
    }
}
