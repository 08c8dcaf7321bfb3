// Stand-in for Google Analytics v2 for Android (com.google.analytics.tracking.android): the
// dispatcher. With no collection server, it logs each hit and keeps the last ones readable.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GAServiceManager {

    private static final String TAG = "GAV2";
    private static final int KEPT_HITS = 50;

    private static final GAServiceManager INSTANCE = new GAServiceManager();

    private final LinkedList<Map<String, String>> lastHits = new LinkedList<Map<String, String>>();
    private int dispatchPeriod = 1800;

    private GAServiceManager() {
    }

    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Seconds between dispatches; here each hit is recorded when it is sent.
     */
    public synchronized void setDispatchPeriod(int dispatchPeriod) {
        this.dispatchPeriod = dispatchPeriod;
    }

    /**
     * The last hits sent, oldest first.
     */
    public synchronized List<Map<String, String>> getLastHits() {
        return new ArrayList<Map<String, String>>(lastHits);
    }

    synchronized void dispatch(Map<String, String> hit, boolean debug) {
        lastHits.addLast(hit);
        if (lastHits.size() > KEPT_HITS) {
            lastHits.removeFirst();
        }
        if (debug) {
            Log.d(TAG, "Hit (dispatch period " + dispatchPeriod + " s): " + hit);
        } else {
            Log.v(TAG, "Hit: " + hit.get("t"));
        }
    }
}
