/*
 * Normalises a non-empty install referrer by adding a utm_medium parameter when one is missing.
 * The result then goes to the analytics tracker, the app's referrer preferences and AdjustIOUtils,
 * in that order. Any exception is logged and stops the remaining steps, so a failure in analytics
 * tracking leaves nothing saved.
 */
package com.ralrevel.dating.analytics.tracking;

import android.content.Context;
import android.util.Log;

import com.ralrevel.dating.analytics.AnalyticsTracker;
import com.ralrevel.dating.analytics.adjustio.AdjustIOUtils;
import com.ralrevel.dating.util.ApplicationUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.ralrevel.dating.util.StringUtils;

public class RefererTracking {

    public static void track(Context context, String referrer) {
        if (!StringUtils.isEmpty(referrer)) {
            try {
                referrer = patchUtmMedium(referrer);
                trackForAnalytics(context, referrer);
                saveReferer(context, referrer);
                AdjustIOUtils.saveReferer(context, referrer);
            } catch (Exception e) {
                Log.w("iLOVE", "Tracking referer failed", e);
            }
        }
    }

    /**
     * Both checks are plain substring searches. For example, "utm_source=x" becomes
     * "utm_source=x&utm_medium=Unknown", while a referrer that passes isFacebookCampaign gets the
     * other medium value instead.
     */
    private static String patchUtmMedium(String referrer) {
        if (!containsUtmMedium(referrer)) {
            String utmMedium = isFacebookCampaign(referrer) ? "Facebook" : "Unknown";
            return String.format("%s&utm_medium=%s", referrer, utmMedium);
        } else {
            return referrer;
        }
    }

    private static boolean containsUtmMedium(String referrer) {
        return referrer.indexOf("utm_medium") >= 0;
    }

    private static boolean isFacebookCampaign(String referrer) {
        return referrer.indexOf("facebook") >= 0;
    }

    private static void trackForAnalytics(Context context, String referrer) {
        AnalyticsTracker analyticsTracker = ApplicationUtils.getInstance(context, AnalyticsTracker.class);
        analyticsTracker.trackReferer(referrer);
    }

    private static void saveReferer(Context context, String referrer) {
        SharedPreferenceUtils.saveReferer(context, referrer);
    }

}
