/*
 * Reports app lifecycle, first-login, registration and purchase events to the AdjustIo SDK, but
 * only when ApplicationUtils reports a production build. Other builds either log a debug line or
 * do nothing. Event parameters come from the stored referrer parameters plus the TSP number that
 * InstallationTracking saved, and sales add an interception source on top. A boolean in the app's
 * own shared preferences makes the first-login event fire once. The decoded install referrer is
 * kept separately in the default shared preferences.
 */
package com.ralrevel.dating.analytics.adjustio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.adeven.adjustio.AdjustIo;
import com.ralrevel.dating.analytics.motility.MotilityTracking;
import com.ralrevel.dating.analytics.tracking.InstallationTracking;
import com.ralrevel.dating.feature.Interceptors;
import com.ralrevel.dating.util.ApplicationUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.ralrevel.dating.util.StringUtils;
import com.jestadigital.ilove.api.domain.freemium.SkuProduct;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class AdjustIOUtils {

    /**
     * Key in the default shared preferences, which are separate from the app preferences that hold
     * the first-login flag.
     */
    private static final String REFERRER_KEY = "AdjustIoInstallReferrer";
    private static final String FIST_TIME_LOGIN_PREF_NAME = "adjust_io_first_time_login";

    /**
     * Stores the URL-decoded referrer under its own key in the default shared preferences. For
     * example, "utm_source%3Dx" is stored as "utm_source=x". A referrer that does not decode, e.g.
     * one with an incomplete escape such as "x%2", is stored as "malformed".
     */
    public static void saveReferer(Context context, String referer) {
        String decodedReferer;
        try {
            decodedReferer = URLDecoder.decode(referer, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            decodedReferer = "malformed";
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(REFERRER_KEY, decodedReferer).commit();
    }

    public static void onResume(Activity activity) {
        if (ApplicationUtils.isProduction(activity)) {
            AdjustIo.onResume(activity);
        } else {
            Log.d("iLOVE", "AdjustIO:onResume()");
        }
    }

    public static void onPause(Activity activity) {
        if (ApplicationUtils.isProduction(activity)) {
            AdjustIo.onPause();
        } else {
            Log.d("iLOVE", "AdjustIO:onPause()");
        }
    }

    /**
     * Outside production nothing happens here, not even a log line, and the flag is left
     * untouched. The flag is cleared only after the event and the installed-apps tracking both
     * return, so an exception from either leaves it true and the next call sends the event again.
     */
    public static void notifyFirstTimeLogin(Context context) {
        if (ApplicationUtils.isProduction(context) && isFirstTimeLogin(context)) {
            AdjustIo.trackEvent("1q7fd6", getParameters(context));
            MotilityTracking.trackInstalledApps(context);
            setFirstTimeLogin(context);
        }
    }

    public static void notifyRegistrationCompleted(Context context) {
        if (ApplicationUtils.isProduction(context)) {
            AdjustIo.trackEvent("yu0ahl", getParameters(context));
        } else {
            Log.d("iLOVE", "AdjustIO:notifyRegistrationCompleted()");
        }
    }

    /**
     * The price is passed in cents from SkuProduct. The non-production branch builds the same
     * three arguments and logs them, so the revenue mapping and parameter code runs in both
     * builds.
     */
    public static void notifySale(Context context, SkuProduct skuProduct) {
        if (ApplicationUtils.isProduction(context)) {
            AdjustIo.trackRevenue(skuProduct.getPriceAsCents(), getRevenueId(skuProduct), getRevenueParameters(context));
        } else {
            Log.d("iLOVE",
                    String.format("AdjustIO:notifySale(%s, %s, %s)",
                            skuProduct.getPriceAsCents(),
                            getRevenueId(skuProduct),
                            getRevenueParameters(context)));
        }
    }

    /**
     * An absent key reads as true, so a fresh install counts as a first login until
     * setFirstTimeLogin writes false.
     */
    private static boolean isFirstTimeLogin(Context context) {
        SharedPreferences sharedPreferences = SharedPreferenceUtils.getILoveSharedPreferences(context);
        return sharedPreferences.getBoolean(FIST_TIME_LOGIN_PREF_NAME, true);
    }

    private static void setFirstTimeLogin(Context context) {
        SharedPreferences sharedPreferences = SharedPreferenceUtils.getILoveSharedPreferences(context);
        sharedPreferences.edit().putBoolean(FIST_TIME_LOGIN_PREF_NAME, false).commit();
    }

    /**
     * A product number missing from revenueMapping, or mapped to an empty value, falls back to the
     * default token. For example, a product numbered "499_ilove_credits" gets "ptncy1".
     */
    private static String getRevenueId(SkuProduct skuProduct) {
        String revenueId = revenueMapping().get(skuProduct.getProductNo());
        return StringUtils.isEmpty(revenueId) ? "ptncy1" : revenueId;
    }

    /**
     * Builds a new map on each call, keyed by the product numbers that SkuProduct.getProductNo
     * returns.
     */
    private static Map<String, String> revenueMapping() {
        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("299_ilove_credits", "u7u75f");
        mapping.put("749_ilove_credits", "pgypq1");
        mapping.put("3999_ilove_credits", "5hvr49");
        mapping.put("0999_1month_sub", "keo3y3");
        mapping.put("1999_3month_sub", "ygymda");
        mapping.put("5999_12month_sub", "r941wz");
        return mapping;
    }

    /**
     * Starts from the stored referrer parameters and adds a "tsp" entry only when
     * InstallationTracking has a non-empty number saved in preferences.
     */
    private static Map<String, String> getParameters(Context context) {
        Map<String, String> parameters = SharedPreferenceUtils.getRefererParameters(context);
        String tspTrackingNumber = InstallationTracking.getTspTrackingNumber(context);
        if (StringUtils.isNotEmpty(tspTrackingNumber)) {
            parameters.put("tsp", tspTrackingNumber);
        }
        return parameters;
    }

    /**
     * Returns the same parameters as getParameters, plus "interception_source" when Interceptors
     * reports a non-empty source; only revenue events use it.
     */
    private static Map<String, String> getRevenueParameters(Context context) {
        Map<String, String> parameters = getParameters(context);
        String interceptionSource = Interceptors.interceptionSource(context);
        if (StringUtils.isNotEmpty(interceptionSource)) {
            parameters.put("interception_source", interceptionSource);
        }
        return parameters;
    }

}
