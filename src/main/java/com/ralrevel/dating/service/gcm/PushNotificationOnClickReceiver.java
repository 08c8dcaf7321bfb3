package com.ralrevel.dating.service.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class PushNotificationOnClickReceiver extends BroadcastReceiver {

	public static final String NAME = "com.ralrevel.dating.service.gcm.NOTIFICATION_CLICK";

	/**
	 * Starts the activity or opens the destination carried by the clicked
	 * notification, tracking the opening first.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();

		// An activity class takes precedence over a destination; extras with neither do nothing.
		if (extras.containsKey("activityClass")) {
			// Tracking strips its own extras from the intent before they are copied below, so the
			// new activity does not count the opening again.
			PushNotificationTracking.trackEvent(context, intent);

			Bundle startExtras = intent.getExtras();
			Intent startIntent = new Intent(context, getActivityClass(startExtras));
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startIntent.putExtras(startExtras);
			context.startActivity(startIntent);

		} else if (extras.containsKey("destination")) {
			PushNotificationTracking.trackEvent(context, intent);

			// Destination is opened as a URI by whatever app handles ACTION_VIEW.
			Intent startIntent = new Intent(Intent.ACTION_VIEW);
			startIntent.setData(Uri.parse(extras.getString("destination")));
			// Starting an activity from a receiver context needs a new task.
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startIntent);
		}
	}

	/**
	 * Takes the activity class out of the extras and removes it, so it is not
	 * passed on to the new intent.
	 */
	private Class getActivityClass(Bundle bundle) {
		Class activityClass = (Class) bundle.get("activityClass");
		bundle.remove("activityClass");
		return activityClass;
	}
}
