/*
 * Drives the install-referrer path under Robolectric: a broadcast with a referrer extra is handled
 * on the main looper, and its parameters land in the app's shared preferences and in Adjust's
 * default-preferences copy. After five simulated seconds a callback reaches the server, where
 * RestApiImpl records it. Other tests call InstallationTracking and RefererTracking directly. They
 * check how utm_medium is filled in, how the tsp number survives cleared preferences, and which
 * request paths TrackingHttpRequestInterceptor stamps with the X-TSP-ID and X-APP-DEVICE-ID
 * headers. setUp fixes ANDROID_ID, so every expected device id reads a1b2c3d4.
 */
package com.ralrevel.dating.analytics.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.jestadigital.ilove.api.RestApiImpl;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.util.ApplicationUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;

import org.apache.http.HttpRequest;
import org.apache.http.message.BasicHttpRequest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * J39: the install-referrer broadcast is stored as the trackers store it and reported to the
 * server; the referrer's normalising and the tracking headers.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {

    /**
     * The Robolectric application; every broadcast and preference read in these tests goes through
     * it.
     */
    private Application app;

    @Before
    public void setUp() {
        Screens.resetServer();
        app = RuntimeEnvironment.getApplication();
        // ANDROID_ID must be set before any tracking runs, because the device id in the callback
        // text and in the X-APP-DEVICE-ID header comes from it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @Test
    public void installReferrerIsStoredAndReportedToTheServer() {
        // The extra arrives URL-encoded: %3D and %26 decode to = and &, giving
        // utm_source=ads&tsp=4711.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dads%26tsp%3D4711"));
        // The broadcast is delivered through the main looper, so idle() runs the receiver before
        // the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> parameters = SharedPreferenceUtils.getRefererParameters(app);
        assertEquals("ads", parameters.get("utm_source"));
        // This referrer named no medium, so tracking adds utm_medium=Unknown; the Adjust copy
        // below shows it appended after the original pairs.
        assertEquals("Unknown", parameters.get("utm_medium"));
        assertEquals("utm_source=ads&tsp=4711&utm_medium=Unknown",
                PreferenceManager.getDefaultSharedPreferences(app).getString("AdjustIoInstallReferrer", null));
        assertEquals("4711", InstallationTracking.getTspTrackingNumber(app));

        // The callback goes five seconds later.
        assertTrue(RestApiImpl.getReceived().isEmpty());
        // Advancing the main looper's clock by five seconds releases the delayed callback; until
        // then the received list stays empty, as asserted just above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The callable returns null until the first callback has been recorded.
        String received = Screens.await(new Callable<String>() {
            @Override
            public String call() {
                return RestApiImpl.getReceived().isEmpty() ? null : RestApiImpl.getReceived().get(0);
            }
        });
        // The recorded text starts with the device id set in setUp, followed by the referrer's
        // parameters written as a map.
        assertTrue(received, received.startsWith("install of a1b2c3d4 referred by {"));
        assertTrue(received, received.contains("tsp=4711"));
    }

    /**
     * The server ties a later referrer's callback to the install by the number that the app's
     * tracking headers carry.
     */
    @Test
    public void aSecondReferrersCallbackCarriesTheFirstInstallsNumber() {
        // The first referrer carries tsp=31337 and the second none; each broadcast is followed by
        // the five seconds after which the first test saw its callback.
        for (String referrer : new String[] { "utm_source%3Dads%26tsp%3D31337", "utm_source%3Dfacebook_ads" }) {
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        String received = Screens.await(new Callable<String>() {
            @Override
            public String call() {
                // Waits for the second callback, the one from the facebook referrer.
                return RestApiImpl.getReceived().size() < 2 ? null : RestApiImpl.getReceived().get(1);
            }
        });
        assertTrue(received, received.contains("utm_source=facebook_ads"));
        // The second referrer had no tsp, so the 31337 in this callback can only come from the
        // first install's number in the tracking header.
        assertTrue(received, received.contains("X-TSP-ID=31337"));
    }

    @Test
    public void utmMediumIsAddedOnlyWhenMissing() {
        // Traced cases: no medium gives Unknown; a facebook source or key gives Facebook even
        // without utm_source; an explicit utm_medium is kept, whether it comes first or last.
        assertEquals("Unknown", mediumOf("utm_source=ads"));
        assertEquals("Facebook", mediumOf("utm_source=facebook_ads"));
        assertEquals("cpc", mediumOf("utm_source=ads&utm_medium=cpc"));
        assertEquals("cpc", mediumOf("utm_medium=cpc&utm_source=ads"));
        assertEquals("Facebook", mediumOf("facebook=1"));
    }

    /**
     * A referrer with a bare percent sign does not decode: both trackers take it as it came, and
     * Adjust's copy reads "malformed".
     */
    @Test
    public void aReferrerThatDoesNotDecodeIsTrackedAsItCame() {
        // The trailing 50% is a bare percent sign, so decoding fails; the parameters are still
        // read from the raw text, as the next two asserts show.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=ads&tsp=4711&name=50%"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ads", SharedPreferenceUtils.getRefererParameters(app).get("utm_source"));
        assertEquals("4711", InstallationTracking.getTspTrackingNumber(app));
        // Adjust's own copy does not keep the raw text; it stores "malformed" instead.
        assertEquals("malformed",
                PreferenceManager.getDefaultSharedPreferences(app).getString("AdjustIoInstallReferrer", null));
    }

    @Test
    public void noReferrerStoresNothing() {
        // The intent has no referrer extra at all.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPreferenceUtils.getRefererParameters(app).isEmpty());
        assertNull(InstallationTracking.getTspTrackingNumber(app));
    }

    /**
     * A reinstall's referrer without a number takes the number that an earlier install kept in its
     * file.
     */
    @Test
    public void trackingNumberComesBackFromItsFile() {
        InstallationTracking.track(app, "utm_source=ads&tsp=4711");
        // Clearing the app's preferences leaves only the number kept in the file by the first
        // track call.
        SharedPreferenceUtils.getILoveSharedPreferences(app).edit().clear().commit();
        InstallationTracking.track(app, "utm_source=ads");
        assertEquals("4711", InstallationTracking.getTspTrackingNumber(app));
        // A referrer that names a new number replaces the remembered one.
        InstallationTracking.track(app, "tsp=815");
        assertEquals("815", InstallationTracking.getTspTrackingNumber(app));
    }

    @Test
    public void trackingHeadersGoOnlyToTheRequestsNamed() throws Exception {
        InstallationTracking.track(app, "tsp=4711");
        TrackingHttpRequestInterceptor interceptor = ApplicationUtils.getInstance(app, TrackingHttpRequestInterceptor.class);
        // Each of these paths gets both headers. The query on /api/login?x=1 does not stop the
        // match, and /subscriptions/12/purchase matches although /subscriptions/12 and /purchase
        // alone do not.
        for (String uri : new String[] { "/api/login?x=1", "/authenticate", "/geo_register", "/jj_geo_register",
                "/subscriptions/12/purchase", "/tracking" }) {
            HttpRequest request = new BasicHttpRequest("POST", uri);
            interceptor.process(request, null);
            assertEquals(uri, "4711", request.getFirstHeader("X-TSP-ID").getValue());
            assertEquals(uri, "a1b2c3d4", request.getFirstHeader("X-APP-DEVICE-ID").getValue());
        }
        for (String uri : new String[] { "/search", "/subscriptions/12", "/purchase", "/maps/api/geocode/json" }) {
            HttpRequest request = new BasicHttpRequest("GET", uri);
            interceptor.process(request, null);
            // The other paths get no header at all, not even the device id.
            assertEquals(uri, 0, request.getAllHeaders().length);
        }
    }

    /**
     * Calls RefererTracking directly with an unencoded referrer and reads back the utm_medium it
     * stored.
     */
    private String mediumOf(String referrer) {
        RefererTracking.track(app, referrer);
        return SharedPreferenceUtils.getRefererParameters(app).get("utm_medium");
    }
}
