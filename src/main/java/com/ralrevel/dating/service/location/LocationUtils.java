/*
 * Static helpers that read cached device fixes, convert between Location, Address, GeoLocation and
 * "lat,lng" strings, and format addresses for display. A location is valid only if it is non-null
 * and neither coordinate is exactly zero, and the cached lookups skip invalid fixes. The
 * LocationManager comes from ApplicationUtils.getInstance, except in findLastKnownLocationByOrder,
 * where the caller passes it in.
 */
package com.ralrevel.dating.service.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.ralrevel.dating.util.ApplicationUtils;
import com.jestadigital.ilove.api.domain.GeoLocation;

public class LocationUtils {

	/**
	 * When no valid cached fix exists, this falls back to the given coordinates under the passive
	 * provider name. A default with a zero coordinate is still returned, even though isValid
	 * rejects it.
	 */
	public static Location getLastKnownLocation(Context context, double defaultLatitute, double defaultLongitude) {
		Location location = getLastKnownLocation(context);
		if (!isValid(location)) {
			location = new Location(LocationManager.PASSIVE_PROVIDER);
			location.setLatitude(defaultLatitute);
			location.setLongitude(defaultLongitude);
		}
		return location;
	}


	public static Location getLastKnownLocation(Context context) {
		LocationManager locationManager = getLocationManager(context);
		// Passive is tried first here, unlike LocationUpdateIntentService, which starts with
		// network.
		return findLastKnownLocationByOrder(locationManager,
				LocationManager.PASSIVE_PROVIDER,
				LocationManager.NETWORK_PROVIDER,
				LocationManager.GPS_PROVIDER);
	}

	public static Location findLastKnownLocationByOrder(LocationManager locationManager, String... providers) {
		for (String provider : providers) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (isValid(location)) {
				return location;
			}
		}
		return null;
	}

	private static LocationManager getLocationManager(Context context) {
		return ApplicationUtils.getInstance(context, LocationManager.class);
	}

	public static boolean isValid(Location location) {
		// Zero counts as unset, so a real fix exactly on the equator or the prime meridian is
		// rejected as well.
		return location != null && location.getLatitude() != 0 && location.getLongitude() != 0;
	}

	public static String formatAddress(Address address) {
		if (address != null) {
			StringBuilder sb = new StringBuilder();
			// Address lines are joined with a comma and a space. An address with no lines reports
			// -1, so the loop is skipped and the result is an empty string.
			int maxIndex = address.getMaxAddressLineIndex();
			for (int i = 0; i <= maxIndex; i++) {
				sb.append(address.getAddressLine(i));
				if (i < maxIndex) {
					sb.append(", ");
				}
			}
			return sb.toString();
		}
		return "";
	}

	public static String formatShortAddress(Address address) {
		if (address == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// The short form needs both a locality and a country code. For example, locality Berlin,
		// code DE and postal code 10115 give "Berlin, DE, 10115". Otherwise the full address lines
		// are used.
		if (address.getLocality() != null && address.getCountryCode() != null) {
			sb.append(address.getLocality());
			if (address.getCountryCode() != null) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(address.getCountryCode());
			}
			if (address.getPostalCode() != null) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(address.getPostalCode());
			}
		} else {
			return formatAddress(address);
		}
		return sb.toString();
	}

	public static Location toLocation(GeoLocation geoLocation) {
		if (geoLocation == null) {
			return null;
		}
		// Converted locations are labelled with the GPS provider name, whatever their source.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(geoLocation.getLatitude());
		location.setLongitude(geoLocation.getLongitude());
		return location;
	}

	public static Location toLocation(Address address) {
		if (address == null) {
			return null;
		}
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(address.getLatitude());
		location.setLongitude(address.getLongitude());
		return location;
	}

	public static Location toLocation(String coordinate) {
		if (coordinate == null) {
			return null;
		}
		// Expects "latitude,longitude", for example "48.1,11.5" gives 48.1 and 11.5. A string
		// without a comma throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
		// NumberFormatException.
		String[] parts = coordinate.split(",");
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(Double.parseDouble(parts[0]));
		location.setLongitude(Double.parseDouble(parts[1]));
		return location;
	}

	public static GeoLocation toGeoLocation(Address address) {
		// A null address gives null rather than a GeoLocation at zero coordinates.
		return address == null ? null : new GeoLocation(address.getLatitude(), address.getLongitude());
	}
}
