/*
 * Keeps the app's session and badge state in one private preferences file: the auth token and
 * browse secretly data as serialized objects, plus counters, flags, per-user Facebook sync times
 * and the install referrer. Object values pass through putObject and getObject, which turn Java
 * serialization into Base64 text and back; a null value removes the key. Each write that goes
 * through ends with commit(), which writes before returning. Counter increments read the current
 * value and then write it plus one.
 */
package com.ralrevel.dating.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyConstraints;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyState;
import com.jestadigital.ilove.api.login.AuthToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's small stored values, all in one preferences file. Objects (the auth token, the browse
 * secretly state) are stored serialized, as Base64 text.
 */
public class SharedPreferenceUtils {

    private static final String PREFERENCES_NAME = "ilove";

    /**
     * These strings are the keys on disk; renaming one leaves values stored under the old name
     * unread.
     */
    private static final String AUTH_TOKEN = "auth_token";
    private static final String BROWSE_SECRETLY_STATE = "browse_secretly_state";
    private static final String BROWSE_SECRETLY_CONSTRAINTS = "browse_secretly_constraints";
    private static final String CREDIT_BALANCE = "credit_balance";
    private static final String UNREAD_CONVERSATION_COUNT = "unread_conversation_count";
    private static final String NEWEST_VISITOR_COUNT = "newest_visitor_count";
    private static final String UNREAD_IN_APP_NOTIFICATION_COUNT = "unread_in_app_notification_count";
    private static final String NOTIFICATION_FLASH_ICON_STATE = "notification_flash_icon_state";
    private static final String FIRST_TIME = "first_time";
    /**
     * A prefix: the user's permalink is appended, giving one timestamp key per user, for example
     * "last_facebook_sync_anna".
     */
    private static final String LAST_FACEBOOK_SYNC = "last_facebook_sync_";
    private static final String FACEBOOK_USER_ID = "facebook_user_id";
    private static final String FACEBOOK_ACCESS_TOKEN = "facebook_access_token";
    private static final String REFERER = "referer";

    /**
     * A Facebook synchronisation may be asked for once a day.
     */
    private static final long FACEBOOK_SYNC_DELAY = 24L * 60L * 60L * 1000L;

    /**
     * MODE_PRIVATE limits the file to this app.
     */
    public static SharedPreferences getILoveSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    // Auth token

    /**
     * A null token removes the stored one, which signs the user out.
     */
    public static void saveAuthToken(Context context, AuthToken authToken) {
        // If serializing fails, putObject logs and returns without committing, so the previously
        // stored token stays.
        putObject(context, AUTH_TOKEN, authToken);
    }

    public static AuthToken getAuthToken(Context context) {
        // Callers get null both when signed out and when the stored value fails to deserialize,
        // and cannot tell the two apart.
        return (AuthToken) getObject(context, AUTH_TOKEN);
    }

    // Browse secretly

    /**
     * Never null: with nothing stored the state is switched off and without a bought period.
     */
    public static BrowseSecretlyState getBrowseSecretlyState(Context context) {
        BrowseSecretlyState state = (BrowseSecretlyState) getObject(context, BROWSE_SECRETLY_STATE);
        return state == null ? new BrowseSecretlyState(false, null) : state;
    }

    public static void setBrowseSecretlyState(Context context, BrowseSecretlyState state) {
        putObject(context, BROWSE_SECRETLY_STATE, state);
    }

    public static void clearBrowseSecretlyState(Context context) {
        // After this, the next getBrowseSecretlyState returns the default switched-off state
        // rather than null.
        putObject(context, BROWSE_SECRETLY_STATE, null);
    }

    /**
     * Takes the stored constraints out: returns them (null when none) and removes them.
     */
    public static BrowseSecretlyConstraints clearBrowseSecretlyConstraints(Context context) {
        // The value is read before putObject removes it, so a second call returns null until new
        // constraints are stored.
        BrowseSecretlyConstraints constraints = (BrowseSecretlyConstraints) getObject(context, BROWSE_SECRETLY_CONSTRAINTS);
        putObject(context, BROWSE_SECRETLY_CONSTRAINTS, null);
        return constraints;
    }

    // Counters

    public static int getCreditBalance(Context context) {
        // 0 when nothing has been saved yet.
        return getILoveSharedPreferences(context).getInt(CREDIT_BALANCE, 0);
    }

    public static void saveCreditBalance(Context context, int balance) {
        // commit() waits for the write, so a call on the main thread blocks until it is done.
        getILoveSharedPreferences(context).edit().putInt(CREDIT_BALANCE, balance).commit();
    }

    public static int getUnreadConversationCount(Context context) {
        return getILoveSharedPreferences(context).getInt(UNREAD_CONVERSATION_COUNT, 0);
    }

    public static void incrementUnreadConversationCount(Context context) {
        // Reads then writes: a stored 2 becomes 3, and with nothing stored the default 0 gives 1.
        getILoveSharedPreferences(context).edit()
                .putInt(UNREAD_CONVERSATION_COUNT, getUnreadConversationCount(context) + 1).commit();
    }

    public static void resetUnreadConversationCount(Context context) {
        // Removing the key rather than writing 0 lets the getter's default of 0 apply.
        getILoveSharedPreferences(context).edit().remove(UNREAD_CONVERSATION_COUNT).commit();
    }

    public static int getNewestVisitorCount(Context context) {
        return getILoveSharedPreferences(context).getInt(NEWEST_VISITOR_COUNT, 0);
    }

    /**
     * Same read-then-write step as for conversations; the first increment stores 1.
     */
    public static void incrementNewestVisitorCount(Context context) {
        getILoveSharedPreferences(context).edit()
                .putInt(NEWEST_VISITOR_COUNT, getNewestVisitorCount(context) + 1).commit();
    }

    public static void resetNewestVisitorCount(Context context) {
        getILoveSharedPreferences(context).edit().remove(NEWEST_VISITOR_COUNT).commit();
    }

    public static int getUnreadInAppNotificationCount(Context context) {
        return getILoveSharedPreferences(context).getInt(UNREAD_IN_APP_NOTIFICATION_COUNT, 0);
    }

    /**
     * Same read-then-write step; the getter's default of 0 makes the first increment store 1.
     */
    public static void incrementUnreadInAppNotificationCount(Context context) {
        getILoveSharedPreferences(context).edit()
                .putInt(UNREAD_IN_APP_NOTIFICATION_COUNT, getUnreadInAppNotificationCount(context) + 1).commit();
    }

    public static void resetUnreadInAppNotificationCount(Context context) {
        getILoveSharedPreferences(context).edit().remove(UNREAD_IN_APP_NOTIFICATION_COUNT).commit();
    }

    /**
     * Unread conversations, newest visitors and unread in-app notifications together.
     */
    public static int getTotalNotificationCount(Context context) {
        // For example, 2 conversations, 1 visitor and 0 notifications give 3; each part that was
        // never stored counts 0.
        return getUnreadConversationCount(context) + getNewestVisitorCount(context)
                + getUnreadInAppNotificationCount(context);
    }

    public static boolean getNotificationFlashIconState(Context context) {
        // False until saveNotificationFlashIconState stores a value.
        return getILoveSharedPreferences(context).getBoolean(NOTIFICATION_FLASH_ICON_STATE, false);
    }

    public static void saveNotificationFlashIconState(Context context, boolean state) {
        getILoveSharedPreferences(context).edit().putBoolean(NOTIFICATION_FLASH_ICON_STATE, state).commit();
    }

    // Once-only and throttled things

    /**
     * True only on the first call ever; every later call answers false.
     */
    public static boolean isFirstTime(Context context) {
        SharedPreferences preferences = getILoveSharedPreferences(context);
        // The key is absent on a fresh install or after app data is cleared, so the default true
        // is read exactly once.
        boolean firstTime = preferences.getBoolean(FIRST_TIME, true);
        if (firstTime) {
            // The false is stored before returning, so the next call answers false even if the
            // caller then fails.
            preferences.edit().putBoolean(FIRST_TIME, false).commit();
        }
        return firstTime;
    }

    /**
     * Per user: false for a day after setLastFacebookSyncDateNow with the same permalink.
     */
    public static boolean isFacebookSyncAllowed(Context context, String permalink) {
        // 0 when this user never synced, which makes the difference large and allows the sync.
        long lastSync = getILoveSharedPreferences(context).getLong(LAST_FACEBOOK_SYNC + permalink, 0L);
        // FACEBOOK_SYNC_DELAY is 86,400,000 ms: after a sync at time t, a call at t + 86,399,999
        // gives false and one at t + 86,400,000 gives true.
        return System.currentTimeMillis() - lastSync >= FACEBOOK_SYNC_DELAY;
    }

    public static void setLastFacebookSyncDateNow(Context context, String permalink) {
        getILoveSharedPreferences(context).edit()
                .putLong(LAST_FACEBOOK_SYNC + permalink, System.currentTimeMillis()).commit();
    }

    /**
     * Android's editor treats a null string passed to putString as a removal of that key.
     */
    public static void saveFacebookData(Context context, String userId, String accessToken) {
        getILoveSharedPreferences(context).edit()
                .putString(FACEBOOK_USER_ID, userId)
                .putString(FACEBOOK_ACCESS_TOKEN, accessToken).commit();
    }

    // Install referrer

    public static void saveReferer(Context context, String referer) {
        // Overwrites any earlier referrer; the text is stored raw and decoded only by
        // getRefererParameters.
        getILoveSharedPreferences(context).edit().putString(REFERER, referer).commit();
    }

    /**
     * The saved referrer's "name=value" pairs, decoded, in a new map the caller may add to. For
     * example "utm_source=x&utm_medium=Unknown" gives {utm_source=x, utm_medium=Unknown}.
     */
    public static Map<String, String> getRefererParameters(Context context) {
        Map<String, String> parameters = new HashMap<String, String>();
        String referer = getILoveSharedPreferences(context).getString(REFERER, null);
        // A null or empty referrer gives an empty map.
        if (StringUtils.isNotEmpty(referer)) {
            for (String pair : referer.split("&")) {
                int equals = pair.indexOf('=');
                // Skips pairs with no '=' or with an empty name, such as "flag" or "=x"; "a="
                // gives a mapped to an empty string. A repeated name keeps its last value.
                if (equals > 0) {
                    // Splitting comes before decoding, so an encoded "%26" or "%3D" inside a value
                    // does not break the pair apart. URLDecoder also turns '+' into a space.
                    parameters.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
                }
            }
        }
        return parameters;
    }

    private static String decode(String text) {
        try {
            // Text that cannot be decoded, such as "50%off", is kept as it came instead of failing
            // the whole map.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
            return text;
        }
    }

    private static void putObject(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getILoveSharedPreferences(context).edit();
        // Removing the key is also committed below, in the same way as a write.
        if (value == null) {
            editor.remove(key);
        } else {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                // NO_WRAP keeps the Base64 text on one line, and getObject decodes with the same
                // flag.
                editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            } catch (Exception ex) {
                Log.w("iLOVE", String.format("Saving '%s' failed", key), ex);
                // Returning before commit leaves any earlier stored value in place.
                return;
            }
        }
        editor.commit();
    }

    /**
     * Null when nothing is stored or the stored value can no longer be read.
     */
    private static Object getObject(Context context, String key) {
        String text = getILoveSharedPreferences(context).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // Bad Base64 text and any deserialization failure both land in the catch below.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                // Closes the stream whether or not readObject succeeds.
                in.close();
            }
        } catch (Exception ex) {
            Log.w("iLOVE", String.format("Loading '%s' failed", key), ex);
            return null;
        }
    }
}
