/*
 * Receives location-update broadcasts, stores the first valid fix in CurrentLocation, and then
 * cancels the update request that delivered it, so later broadcasts stop once a valid fix has
 * arrived.
 */
package com.ralrevel.dating.service.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.inject.Inject;
import com.ralrevel.dating.domain.CurrentLocation;

import roboguice.receiver.RoboBroadcastReceiver;

public class LocationReceiver extends RoboBroadcastReceiver {

	@Inject
	private CurrentLocation currentLocation;
	@Inject
	private LocationManager locationManager;

	@Override
	protected void handleReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		// Reads the fix from the KEY_LOCATION_CHANGED extra. An intent without extras gives null,
		// which isValid rejects.
		Location location = b == null ? null : (Location) b.get(LocationManager.KEY_LOCATION_CHANGED);
		Log.d("iLOVE", String.format("CurrentLocation is %s", String.valueOf(location)));
		if (LocationUtils.isValid(location)) {
			// PendingIntents are matched by action, data, type, component and categories, not by
			// extras. Rebuilding one from the delivered intent with request code 0 therefore
			// identifies the registration to remove.
			PendingIntent originPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			locationManager.removeUpdates(originPendingIntent);
			currentLocation.set(location);
		}
	}

}
