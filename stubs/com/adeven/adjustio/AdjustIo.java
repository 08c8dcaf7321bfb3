// Stand-in for Adjust's install and revenue tracking SDK (com.adeven.adjustio), whose servers
// can't be had here. It keeps the session state and logs each session change, event and
// revenue it would send.
package com.adeven.adjustio;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class AdjustIo {

    private static final String TAG = "AdjustIo";

    private static String packageName;
    private static boolean active;

    public static synchronized void onResume(Activity activity) {
        packageName = activity.getPackageName();
        active = true;
        Log.d(TAG, "Session resumed in " + packageName);
    }

    public static synchronized void onPause() {
        active = false;
        Log.d(TAG, "Session paused in " + packageName);
    }

    public static synchronized void trackEvent(String eventToken, Map<String, String> parameters) {
        Log.d(TAG, String.format("Event %s %s (session %s)", eventToken, parameters, active ? "active" : "paused"));
    }

    public static synchronized void trackRevenue(double amountInCents, String eventToken, Map<String, String> parameters) {
        Log.d(TAG, String.format("Revenue %.1f cents, event %s %s (session %s)", amountInCents, eventToken, parameters,
                active ? "active" : "paused"));
    }
}
