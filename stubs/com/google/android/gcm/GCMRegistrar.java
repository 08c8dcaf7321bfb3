// Stand-in for Google Cloud Messaging's client library (com.google.android.gcm), whose push
// service can't be had here. Registration needs no Google service: it makes an id at once,
// keeps it with the registered-on-server state in the app's preferences, and tells the app as
// the push service would, by a REGISTRATION broadcast to the app's own package.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public final class GCMRegistrar {

    public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";

    private static final String TAG = "GCMRegistrar";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /**
     * Every device here can register.
     */
    public static void checkDevice(Context context) {
    }

    /**
     * Throws IllegalStateException unless the app declares a receiver for the push intents of
     * its own package.
     */
    public static void checkManifest(Context context) {
        Intent intent = new Intent(INTENT_FROM_GCM_MESSAGE).setPackage(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER).isEmpty()) {
            throw new IllegalStateException("No receiver allowed to receive " + INTENT_FROM_GCM_MESSAGE);
        }
    }

    /**
     * Makes a registration id for the sender, keeps it, and announces it to the app.
     */
    public static void register(Context context, String... senderIds) {
        String regId = "APA91" + UUID.randomUUID().toString().replace("-", "");
        Log.v(TAG, "Registering sender(s) " + Arrays.toString(senderIds) + " as " + regId);
        getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).putBoolean(PROPERTY_ON_SERVER, false).commit();
        context.sendBroadcast(new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK)
                .setPackage(context.getPackageName())
                .addCategory(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, regId));
    }

    /**
     * Drops the id and announces it to the app, with the id that was dropped.
     */
    public static void unregister(Context context) {
        String regId = getRegistrationId(context);
        getPreferences(context).edit().remove(PROPERTY_REG_ID).putBoolean(PROPERTY_ON_SERVER, false).commit();
        context.sendBroadcast(new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK)
                .setPackage(context.getPackageName())
                .addCategory(context.getPackageName())
                .putExtra(EXTRA_UNREGISTERED, regId));
    }

    /**
     * The kept id, or "" when the device is not registered.
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static boolean isRegisteredOnServer(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
