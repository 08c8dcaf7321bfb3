package com.ralrevel.dating.domain;

import android.app.Application;
import android.location.Location;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.Api;
import com.jestadigital.ilove.api.domain.GeoLocation;
import com.jestadigital.ilove.api.login.AuthToken;

/**
 * The device's last known location. A new one is also sent to the server for the signed-in user,
 * so that searches measure distances from it.
 */
@Singleton
public class CurrentLocation {

	@Inject
	private Application context;

	@Inject
	private Api api;

	private Location location;

	/**
	 * Null until a location is known.
	 */
	public synchronized Location get() {
		return location;
	}

	public void set(Location newLocation) {
		synchronized (this) {
			location = newLocation;
		}
		final AuthToken authToken = SharedPreferenceUtils.getAuthToken(context);
		if (newLocation != null && authToken != null) {
			final GeoLocation geoLocation = new GeoLocation(newLocation.getLatitude(), newLocation.getLongitude());
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						api.locate(authToken, geoLocation);
					} catch (RuntimeException ex) {
						Log.w("iLOVE", "Sending the location failed", ex);
					}
				}
			}).start();
		}
	}
}
