package com.ralrevel.dating.analytics.motility;

import android.content.Context;
import android.util.Log;

/**
 * Tracking of the apps installed beside this one, for the install campaigns. No tracking service
 * is reached from here: it logs what it would report.
 */
public class MotilityTracking {

    public static void trackInstalledApps(Context context) {
        int count = context.getPackageManager().getInstalledApplications(0).size();
        Log.i("iLOVE", String.format("MotilityTracking: %d installed apps", count));
    }
}
