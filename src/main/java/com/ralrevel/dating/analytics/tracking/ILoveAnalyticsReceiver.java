/*
 * Receives the install-referrer broadcast and URL-decodes its referrer extra, then passes it first
 * to RefererTracking and then to InstallationTracking; broadcasts with any other action are
 * ignored.
 */
package com.ralrevel.dating.analytics.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ILoveAnalyticsReceiver extends BroadcastReceiver {

    public static final String INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER";
    public static final String REFERRER_KEY = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInstallReferrerAction(intent)) {
            String referrer = getIntentReferrer(intent);
            Log.d("iLOVE", String.format("Install Referrer : %s", referrer));
            RefererTracking.track(context, referrer);
            InstallationTracking.track(context, referrer);
        }
    }

    private static boolean isInstallReferrerAction(Intent intent) {
        return INSTALL_ACTION.equals(intent.getAction());
    }

    private static String getIntentReferrer(Intent intent) {
        return formatReferer(intent.getStringExtra(REFERRER_KEY));
    }

    /**
     * Null input returns null. If decoding fails, the warning is logged and the undecoded input is
     * returned, because referer is reassigned only on success. For example, "a%3Db" becomes "a=b"
     * while "x%2" comes back unchanged.
     */
    static String formatReferer(String referer) {
        if (referer == null) {
            return null;
        }
        try {
            referer = URLDecoder.decode(referer, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.w("iLOVE", "Formatting referrer failed", e);
        }
        return referer;
    }

}
