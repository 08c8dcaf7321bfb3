/*
 * Geocodes in both directions: coordinates to a single Address, and a free-text place name to up
 * to ten Addresses. Reverse lookup tries the platform Geocoder first and falls back to the Google
 * geocoding web service over the injected HttpClient; name lookup uses only the web service. Each
 * web response is read into a JSONObject, and each entry of its results array becomes an Address
 * with the formatted line, coordinates, locality, postal code and country. Failures are logged and
 * returned as null or an empty list rather than thrown.
 */
package com.ralrevel.dating.service.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.google.inject.Inject;
import com.ralrevel.dating.util.StringUtils;
import com.jestadigital.ilove.api.domain.GeoLocation;
import com.jestadigital.io.IOUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoLocatorImpl implements GeoLocator {

	private static final int MAX_RESULTS = 10;
	@Inject
	private Context context;
	/**
	 * With optional injection, httpClient stays null when no binding exists. The web calls then
	 * throw, and both locate methods catch and log that.
	 */
	@Inject(optional = true)
	private HttpClient httpClient;

	@Override
	public Address locate(double latitude, double longitude) {
		List<Address> addresses = null;
		try {
			Geocoder geocoder = new Geocoder(getApplicationContext());
			// Asks for at most one result, because only the first address is returned.
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
		} catch (IOException ex) {
			Log.w("iLOVE", "Native Geocoder fail", ex);
		}
		// Falls back to the web service both when Geocoder threw and when it found no match.
		if (addresses == null || addresses.isEmpty()) {
			try {
				JSONObject json = findByCoordinates(latitude, longitude);
				addresses = convertResults(json);
			} catch (Exception ex) {
				Log.w("iLOVE", "Direct web geocoder fail with coordinates", ex);
			}
		}
		// A web lookup may yield up to MAX_RESULTS entries, but only the first is returned; no
		// match gives null.
		return addresses == null || addresses.size() <= 0 ? null : addresses.get(0);
	}

	@Override
	public List<Address> locate(String locationName) {
		List<Address> addresses;
		if (StringUtils.isEmpty(locationName)) {
			// Collections.emptyList is immutable, so callers must not add to the returned list.
			addresses = emptyList();
		} else {
			try {
				JSONObject json = findByLocationName(locationName);
				addresses = convertResults(json);
			} catch (Exception ex) {
				Log.w("iLOVE", "Find by location name fail!", ex);
				addresses = emptyList();
			}
		}
		return addresses;
	}

	private Context getApplicationContext() {
		return context.getApplicationContext();
	}

	private List<Address> convertResults(JSONObject json) throws JSONException {
		List<Address> addresses = new ArrayList<Address>();
		if (json != null && json.has("results")) {
			JSONArray results = json.getJSONArray("results");
			// Caps the output at MAX_RESULTS: a response with 25 results yields addresses for
			// indices 0 to 9 only.
			for (int i = 0; i < results.length() && i < MAX_RESULTS; i++) {
				// One malformed entry throws JSONException, which drops the whole list; the
				// callers turn that into null or an empty list.
				JSONObject result = results.getJSONObject(i);
				Address address = buildAddressFromJson(result);
				addresses.add(address);
			}
		}
		return addresses;
	}

	private Address buildAddressFromJson(JSONObject result) throws JSONException {
		Address address = new Address(Locale.getDefault());
		address.setAddressLine(0, result.getString("formatted_address"));
		JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
		address.setLatitude(location.getDouble("lat"));
		address.setLongitude(location.getDouble("lng"));
		fillAddressComponents(address, result);
		return address;
	}

	private void fillAddressComponents(Address address, JSONObject result) throws JSONException {
		JSONArray addressComponents = result.getJSONArray("address_components");
		for (int i = 0; i < addressComponents.length(); i++) {
			JSONObject addressComponent = addressComponents.getJSONObject(i);
			JSONArray types = addressComponent.getJSONArray("types");
			for (int j = 0; j < types.length(); j++) {
				String type = types.getString(j);
				// The null checks keep the first component found for each field, so later
				// components of the same type are ignored.
				if (address.getLocality() == null && "locality".equalsIgnoreCase(type)) {
					address.setLocality(addressComponent.getString("long_name"));
				} else if (address.getPostalCode() == null && "postal_code".equalsIgnoreCase(type)) {
					address.setPostalCode(addressComponent.getString("long_name"));
				} else if (address.getCountryCode() == null && "country".equalsIgnoreCase(type)) {
					// The country code takes the component's short_name and the country name takes
					// its long_name.
					address.setCountryCode(addressComponent.getString("short_name"));
					address.setCountryName(addressComponent.getString("long_name"));
				}
			}
		}
	}

	private JSONObject findByCoordinates(double latitude, double longitude) throws IOException, JSONException, HttpException {
		String latlng = new GeoLocation(latitude, longitude).toString();
		// The region parameter passes the country of the default locale.
		String url = String.format("http://maps.google.com/maps/api/geocode/json?latlng=%s&ka&sensor=false&region=%s", latlng, Locale.getDefault().getCountry());
		return parseResponse(httpClient.execute(new HttpGet(url)));
	}

	private JSONObject findByLocationName(String locationName) throws IOException, JSONException, HttpException {
		// The place name is URL-encoded as UTF-8 so that spaces and non-ASCII letters survive in
		// the query string.
		String locationNameUrlEncoded = URLEncoder.encode(locationName, "utf-8");
		String url = String.format("http://maps.google.com/maps/api/geocode/json?address=%s&ka&sensor=false&region=%s", locationNameUrlEncoded, Locale.getDefault().getCountry());
		return parseResponse(httpClient.execute(new HttpGet(url)));
	}

	private JSONObject parseResponse(HttpResponse httpResponse) throws IOException, JSONException, HttpException {
		InputStream is = null;
		BufferedReader br = null;
		try {
			is = httpResponse.getEntity().getContent();
			br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			StringBuilder response = new StringBuilder();
			while ((line = br.readLine()) != null) {
				// Lines are trimmed and joined without separators. This does not change the JSON,
				// because whitespace between JSON tokens carries no meaning.
				response.append(line.trim());
			}
			// The body is read before the status is checked so that it can serve as the
			// HttpException message for any status other than 200.
			switch (httpResponse.getStatusLine().getStatusCode()) {
				case 200:
					// An empty 200 body gives null, which convertResults treats as having no
					// results.
					return response.length() > 0 ? new JSONObject(response.toString()) : null;
				default:
					throw new HttpException(response.toString());
			}
		} finally {
			// Closing runs in finally, so the reader and stream are released even when parsing or
			// the status check throws.
			IOUtils.closeQuietly(br);
			IOUtils.closeQuietly(is);
		}
	}

	private List<Address> emptyList() {
		return Collections.emptyList();
	}

}
