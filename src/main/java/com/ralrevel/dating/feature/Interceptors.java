/*
 * Keeps one interception source tag in the app's shared preferences, with a ten-minute lifetime,
 * and defines its known tag names. Setting a source stamps a new expiry, and reading it erases a
 * stale one and returns null. clear and a null value remove both keys. interceptionSourceIfNone
 * writes only when no live source exists, so the first tag set holds until it expires or is
 * cleared.
 */
package com.ralrevel.dating.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.ralrevel.dating.util.StringUtils;

public class Interceptors {

	public static final String INTERCEPTION_SOURCE = "interception_source";
	private static final String INTERCEPTION_SOURCE_EXPIRES_AT = "interception_source_expires_at";
	public final static String INTERCEPTION_CONTEXT = "interception_context";
	
	public static final String MESSAGE_FILLITNOW_INTERCEPTOR = "MessageInterceptor/Fillupnow";
	public static final String SUGGEST_BROWSE_SECRETLY_FILLITNOW_INTERCEPTOR = "SuggestBrowseSecretly/Fillupnow";
	public static final String BROWSE_SECRETLY_FILLITNOW_INTERCEPTOR = "BrowseSecretly/Fillupnow";
	public static final String VIRTUAL_GIFT_FILLITNOW_INTERCEPTOR = "VirtualGift/Fillupnow";
	public static final String ICE_BREAKER_FILLITNOW_INTERCEPTOR = "IceBreaker/Fillupnow";
	public static final String PASSION_MATCH_GAME_INTERCEPTOR = "passion_game";
	/**
	 * Example: tag "chat" gives "PushNotification/chat".
	 */
	public static String PUSH_NOTIFICATION_INTERCEPTOR(String tag) {
		return String.format("PushNotification/%s", tag);
	}
	
	/**
	 * 600,000 milliseconds.
	 */
	private static final int TEN_MINUTES = 10 * 60 * 1000;
	
	public static void clear(Context context) {
		interceptionSource(context, null);
	}
	
	public static String interceptionSource(Context context) {
		SharedPreferences storage = getStorage(context);
		String interceptionSource = storage.getString(INTERCEPTION_SOURCE, null);
		
		// A source stored without an expiry reads -1 here and never expires through this check.
		long expiresAt = storage.getLong(INTERCEPTION_SOURCE_EXPIRES_AT, -1);
		
		// An expired source is cleared from storage and treated as absent
		if (StringUtils.isNotEmpty(interceptionSource) && expiresAt != -1 && expiresAt <= System.currentTimeMillis()) {
			interceptionSource = null;
			// Writing null removes both the source and its expiry.
			interceptionSource(context, interceptionSource);
		}
		
		return interceptionSource;
	}

	public static void interceptionSource(Context context, String interceptionSource) {
		SharedPreferences storage = getStorage(context);
		
		SharedPreferences.Editor editor = storage.edit();
		if (interceptionSource == null) {
			editor.remove(INTERCEPTION_SOURCE).remove(INTERCEPTION_SOURCE_EXPIRES_AT);
		}
		else {
			editor.putString(INTERCEPTION_SOURCE, interceptionSource);
			// Every set, even of the same value, restarts the window: set at 1,000,000 ms it
			// expires at 1,600,000, and a read at exactly 1,600,000 already treats it as expired.
			editor.putLong(INTERCEPTION_SOURCE_EXPIRES_AT, newExpiresAt());
		}
		editor.commit();
		
		Log.d("iLOVE", String.format("InterceptionSource set to '%s'", interceptionSource));
	}

	public static void interceptionSourceIfNone(Context context, String interceptionSource) {
		String currentInterceptionSource = interceptionSource(context);
		// The read above has already dropped an expired source, and an empty stored string also
		// counts as none, so either can be replaced.
		if (StringUtils.isEmpty(currentInterceptionSource)) {
			interceptionSource(context, interceptionSource);
		}
	}
	
	private static SharedPreferences getStorage(Context context) {
		return SharedPreferenceUtils.getILoveSharedPreferences(context);
	}
	
	private static long newExpiresAt() {
		return System.currentTimeMillis() + TEN_MINUTES;
	}
	
}
