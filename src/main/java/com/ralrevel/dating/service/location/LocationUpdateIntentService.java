/*
 * Starts location tracking on request. It picks a low-power provider, stores the best cached fix
 * at once, and then requests updates through a broadcast PendingIntent with the LOCATION_READY
 * action. The provider choice starts from the Criteria result and falls back through network, GPS
 * and passive, skipping null or disabled entries. If no provider is enabled, nothing is stored and
 * no updates are requested.
 */
package com.ralrevel.dating.service.location;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.google.inject.Inject;
import com.ralrevel.dating.domain.CurrentLocation;

import roboguice.service.RoboIntentService;

public class LocationUpdateIntentService extends RoboIntentService {

	/**
	 * Minimum movement in metres passed to requestLocationUpdates.
	 */
	static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 100L;
	/**
	 * Minimum interval in milliseconds passed to requestLocationUpdates: 60000 ms is one minute.
	 */
	static final long MINIMUM_TIME_BETWEEN_UPDATES = 60000L;
	/**
	 * Action "com.ralrevel.dating.service.location.LOCATION_READY".
	 */
	private static final String LOCATION_READY = new StringBuilder(LocationUpdateIntentService.class.getPackage().getName()).append(".LOCATION_READY").toString();

	@Inject
	private CurrentLocation currentLocation;
	@Inject
	private LocationManager locationManager;

	public LocationUpdateIntentService() {
		super("LocationUpdateIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String provider = findBestProvider();
		Log.d("iLOVE", String.format("Provider is '%s'", provider));
		if (provider != null) {
			// The chosen provider is asked first, then the fixed order. So the cached fix may come
			// from a different provider than the one used for updates, and it may be null.
			Location lastKnownLocation = findLastKnownLocationByOrder(provider, LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER);
			Log.d("iLOVE", String.format("LastKnownLocation is %s", String.valueOf(lastKnownLocation)));
			// Runs even when no provider has a cached fix, so set receives null in that case.
			currentLocation.set(lastKnownLocation);
			Intent locationIntent = new Intent(LOCATION_READY);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across runs, so a
			// repeated run refers to the same update registration.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, locationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			locationManager.requestLocationUpdates(provider, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, pendingIntent);
		}
	}

	private String findBestProvider() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		String provider = locationManager.getBestProvider(criteria, true);
		// The Criteria pick is checked first. For example, if that pick is null or disabled and
		// network is off but GPS is on, the result is GPS.
		return findEnabledProviderByOrder(provider, LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER);
	}

	private String findEnabledProviderByOrder(String... providers) {
		for (String provider : providers) {
			boolean enabled = isProviderEnabled(provider);
			Log.d("iLOVE", String.format("Provider %s is %s", provider, enabled ? "enabled" : "disabled"));
			if (enabled) {
				return provider;
			}
		}
		return null;
	}

	/**
	 * Unlike LocationUtils.findLastKnownLocationByOrder, this accepts any non-null fix, including
	 * one with zero coordinates.
	 */
	private Location findLastKnownLocationByOrder(String... providers) {
		for (String provider : providers) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				return location;
			}
		}
		return null;
	}

	private boolean isProviderEnabled(String provider) {
		// A null provider name from getBestProvider counts as disabled.
		return provider != null && locationManager.isProviderEnabled(provider);
	}
}
