/*
 * Checks how device fixes flow into CurrentLocation and the member's server profile, and how
 * GeoLocator names places through the geocoding server that Screens routes to. setUp grants the
 * location, accounts, storage and phone-state permissions, and keeps the LocationManager whose
 * shadow the tests feed fixes to. The first test follows one fix through
 * LocationUpdateIntentService and a second through the requested updates, then has the selector
 * screen name the place. The other tests cover name lookup, an unreachable service, and a rejected
 * fix or no provider.
 */
package com.ralrevel.dating.service.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.UserProfileImpl;
import com.jestadigital.ilove.api.login.AuthToken;
import com.ralrevel.dating.R;
import com.ralrevel.dating.domain.CurrentLocation;
import com.ralrevel.dating.feature.matches.criteria.LocationSelectorActivity;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.util.ApplicationUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * J37: the device location reaches CurrentLocation and the server, and the geocoding web service
 * (the stand-in of stubs/, which Screens.resetServer makes the web client's proxy) names the
 * places.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        Screens.resetServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
    }

    @Test
    public void deviceLocationReachesServerAndNamesThePlace() {
        Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        shadowOf(locationManager).simulateLocation(fix(52.52, 13.405));
        Screens.signIn("anna");
        // Signing in starts LocationUpdateIntentService among other services. It is run by hand
        // here because Robolectric records started services without running them.
        runStartedLocationService();
        assertEquals(52.52, currentLocation().get().getLatitude(), 0.0001);
        // The server update is a background call, so its latitude is polled rather than read once.
        awaitServerLatitude(52.52);

        // The updates the service asked for: the next fix reaches LocationReceiver, which stops them.
        shadowOf(locationManager).simulateLocation(fix(48.14, 11.58));
        Screens.idle();
        assertEquals(48.14, currentLocation().get().getLatitude(), 0.0001);
        awaitServerLatitude(48.14);
        // No update requests remain, which shows they were removed after the second fix.
        assertTrue(shadowOf(locationManager).getLocationUpdatePendingIntents().isEmpty());

        Activity selector = Screens.start(new Intent(app, LocationSelectorActivity.class));
        // Tapping the GPS option fills the label with the place of the current fix, 48.14, 11.58.
        // The label stays empty until that answer arrives, so the await treats empty as not yet.
        Screens.click(selector, R.id.location_selector_location_gps);
        final TextView label = (TextView) selector.findViewById(R.id.location_selector_location);
        assertEquals("Munich, DE, 80331", Screens.await(new Callable<String>() {
            @Override
            public String call() {
                return label.getText().length() > 0 ? label.getText().toString() : null;
            }
        }));
    }

    @Test
    public void placesAreFoundByNameThoseOfTheDevicesRegionFirst() {
        GeoLocator geoLocator = ApplicationUtils.getInstance(app, GeoLocator.class);
        // Robolectric's locale is en-US: the region of the lookup, whose places come first.
        List<Address> berlins = geoLocator.locate("berlin");
        // Of the two matches the US one is ordered first. Its formatted string shows formatAddress
        // joining postal code, locality and country name.
        assertEquals(2, berlins.size());
        assertEquals("03570 Berlin, United States", LocationUtils.formatAddress(berlins.get(0)));
        assertEquals("DE", berlins.get(1).getCountryCode());
        // An unknown name and an empty query both give an empty list, not null.
        assertTrue(geoLocator.locate("Atlantis").isEmpty());
        assertTrue(geoLocator.locate("").isEmpty());
    }

    @Test
    public void unreachableServiceLeavesNoPlace() {
        GeoLocator geoLocator = ApplicationUtils.getInstance(app, GeoLocator.class);
        // Pointing the proxy at port 1 keeps lookups from reaching the geocoding server. Name
        // lookup then gives an empty list, and coordinate lookup gives null.
        System.setProperty("http.proxyPort", "1");
        try {
            assertTrue(geoLocator.locate("Berlin").isEmpty());
            assertNull(geoLocator.locate(52.52, 13.405));
        } finally {
            // Restores the geocoding server's proxy port even when an assertion fails, so later
            // tests can reach it.
            Screens.useGeocoder();
        }
    }

    /**
     * With no enabled provider nothing is requested; a fix at latitude or longitude 0 is no fix.
     */
    @Test
    public void invalidFixOrNoProviderChangesNothing() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        Intent intent = new Intent(app, LocationUpdateIntentService.class);
        // onHandleIntent is called directly on the created service, so the request logic runs
        // synchronously in the test.
        Robolectric.buildIntentService(LocationUpdateIntentService.class, intent).create().get().onHandleIntent(intent);
        assertTrue(shadowOf(locationManager).getLocationUpdatePendingIntents().isEmpty());

        // The fix travels as LocationManager's changed-location extra, as a requested update
        // delivers it. With latitude 0, CurrentLocation is left unset.
        app.sendBroadcast(new Intent("com.ralrevel.dating.service.location.LOCATION_READY")
                .putExtra(LocationManager.KEY_LOCATION_CHANGED, fix(0, 12.5)));
        Screens.idle();
        assertNull(currentLocation().get());
    }

    private void runStartedLocationService() {
        Intent intent;
        do {
            // Started services are drained in order until the location service's intent, and any
            // services before it are discarded.
            intent = shadowOf(app).getNextStartedService();
        } while (!LocationUpdateIntentService.class.getName().equals(intent.getComponent().getClassName()));
        // startCommand delivers the intent as the system would, and the await waits until the
        // service's work stores a location.
        Robolectric.buildIntentService(LocationUpdateIntentService.class, intent).create().startCommand(0, 1);
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return currentLocation().get() != null;
            }
        });
    }

    private void awaitServerLatitude(final double latitude) {
        final AuthToken token = SharedPreferenceUtils.getAuthToken(app);
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the profile from the server on each poll and compares within 0.0001
                // degrees rather than for exact equality.
                Double actual = ((UserProfileImpl) new RestApiImpl().myProfile(token)).getLatitude();
                return Math.abs(actual - latitude) < 0.0001;
            }
        });
    }

    private CurrentLocation currentLocation() {
        return ApplicationUtils.getInstance(app, CurrentLocation.class);
    }

    private static Location fix(double latitude, double longitude) {
        // Builds a GPS fix stamped with the current time, as a live provider reports it.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
