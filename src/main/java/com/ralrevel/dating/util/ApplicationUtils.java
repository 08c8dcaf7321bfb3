package com.ralrevel.dating.util;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.ralrevel.dating.BuildConfig;
import com.squareup.otto.Bus;

import roboguice.RoboGuice;
import roboguice.util.RoboContext;

/**
 * Build flavour, ids and the application's injector. The flavour comes from the build: a
 * development build when BuildConfig.DEBUG is set, a production build otherwise, whose tracking
 * and push services are the stand-ins of stubs/.
 */
public class ApplicationUtils {

    /** Ids handed to the analytics, push and Facebook stand-ins of stubs/. */
    private static final String FACEBOOK_APP_ID = "000000000000000";
    private static final String GOOGLE_ANALYTICS_ID = "UA-00000000-0";
    private static final String GOOGLE_CLOUD_MESSAGING_SENDER_ID = "000000000000";

    /**
     * From the injector of the context's screen, or of the application for a context that is no
     * RoboGuice screen (a plain service or activity, for example).
     */
    public static <T> T getInstance(Context context, Class<T> type) {
        return RoboGuice.getInjector(isInjectionContext(context) ? context : context.getApplicationContext()).getInstance(type);
    }

    private static boolean isInjectionContext(Context context) {
        Context base = context;
        while (!(base instanceof RoboContext) && !(base instanceof Application) && base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        return base instanceof RoboContext || base instanceof Application;
    }

    public static Bus getBus(Context context) {
        return getInstance(context, Bus.class);
    }

    public static boolean isProduction(Context context) {
        return !BuildConfig.DEBUG;
    }

    public static boolean isDevelopment(Context context) {
        return BuildConfig.DEBUG;
    }

    public static boolean isPrerelease(Context context) {
        return !isProduction(context) && !isDevelopment(context);
    }

    /**
     * The premium-code variant of sign-up; this build is the plain one.
     */
    public static boolean isJJ(Context context) {
        return false;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.w("iLOVE", "No package info", ex);
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getFacebookAppId(Context context) {
        return FACEBOOK_APP_ID;
    }

    public static String getGoogleAnalyticsId(Context context) {
        return GOOGLE_ANALYTICS_ID;
    }

    public static String getGoogleCloudMessagingSenderId(Context context) {
        return GOOGLE_CLOUD_MESSAGING_SENDER_ID;
    }
}
