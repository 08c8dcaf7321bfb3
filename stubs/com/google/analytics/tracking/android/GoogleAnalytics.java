// Stand-in for Google Analytics v2 for Android (com.google.analytics.tracking.android), whose
// collection servers can't be had here. Trackers build the hits they would send; GAServiceManager
// logs them and keeps the last ones readable.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
    private boolean debug;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * In debug mode every hit is logged in full.
     */
    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }

    synchronized boolean isDebug() {
        return debug;
    }

    /**
     * One open tracker per tracking id; a closed one is replaced by a new one.
     */
    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(this, trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    synchronized void closeTracker(Tracker tracker) {
        if (trackers.get(tracker.getTrackingId()) == tracker) {
            trackers.remove(tracker.getTrackingId());
        }
    }
}
