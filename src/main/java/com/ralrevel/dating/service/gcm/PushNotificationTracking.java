/*
 * Records push-notification analytics events. Receipt is tracked at once, while opening is
 * deferred by stamping marker extras onto the intent that fires on click. trackOpening writes the
 * category, action and label extras; trackEvent later reads them, sends the event and strips them,
 * so a stamped Intent instance is counted once. If no tracker is bound, tracking does nothing.
 */
package com.ralrevel.dating.service.gcm;

import android.content.Context;
import android.content.Intent;

import com.ralrevel.dating.analytics.AnalyticsTracker;
import com.ralrevel.dating.util.ApplicationUtils;

public class PushNotificationTracking {

	private static final String EVENT_CATEGORY = "PushNotification";
	private static final String OPENED_ACTION = "Opened";
	private static final String RECEIVED_ACTION = "Received";

	public static void trackReceiving(Context context, String pushId) {
		AnalyticsTracker tracker = getTracker(context);
		if (tracker != null) {
			tracker.trackEvent(EVENT_CATEGORY, RECEIVED_ACTION, pushId);
		}
	}
	
	public static Intent trackOpening(Intent intent, String pushId) {
		// An intent that is already stamped keeps its first label, so a second call with another
		// pushId changes nothing.
		if (!intent.hasExtra(key())) {
			intent.putExtra(key(), true);
			intent.putExtra(key("category"), EVENT_CATEGORY);
			intent.putExtra(key("action"), OPENED_ACTION);
			intent.putExtra(key("label"), pushId);
		}
		return intent;
	}
	
	public static void trackEvent(Context context, Intent intent) {
		if (intent != null && intent.hasExtra(key())) {
			String category = intent.getStringExtra(key("category"));
			String action = intent.getStringExtra(key("action"));
			String label = intent.getStringExtra(key("label"));
			AnalyticsTracker tracker = getTracker(context);
			if (tracker != null) {
				tracker.trackEvent(category, action, label);
			}
			// The extras are removed even when no tracker is bound, so a reused intent is not
			// tracked twice.
			intent.removeExtra(key());
			intent.removeExtra(key("category"));
			intent.removeExtra(key("action"));
			intent.removeExtra(key("label"));
		}
	}

	private static String key() {
		return key(null);
	}

	private static String key(String suffix) {
		// Keys share one prefix, for example "_analytics_tracking_label". A null suffix gives the
		// bare prefix, which is the marker key that the other checks look for.
		return String.format("_analytics_tracking_%s", suffix == null ? "" : suffix);
	}

	private static AnalyticsTracker getTracker(Context context) {
		return ApplicationUtils.getInstance(context, AnalyticsTracker.class);
	}

}
