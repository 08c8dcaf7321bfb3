/*
 * Drives the splash screen under Robolectric against a server that each test resets, checking what
 * it does with granted and missing permissions, with no network, during maintenance, and with a
 * saved or expired auth token. Each test first shapes the shadow application, the connectivity
 * manager, a system property or the shared preferences, then calls Screens.launch. It then reads
 * back the started service, the requested permissions, the container's visibility, the alert text
 * or the next activity. One test sets the maintenance property, and tearDown clears it after every
 * test so it cannot reach a later launch.
 */
package com.ralrevel.dating.feature.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.service.location.LocationUpdateIntentService;
import com.ralrevel.dating.service.persistence.PersistentLocalStorage;
import com.ralrevel.dating.service.persistence.PersistentLocalStorageUtil;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.util.ApplicationUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J1, the splash: permissions, the location service, the ping and its alerts, the saved token.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The four permissions the splash asks for. The denial test sends a result array of the same
     * length, so that array must change if a permission is added or removed here.
     */
    private static final String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.GET_ACCOUNTS };

    private Application application;

    @Before
    public void setUp() {
        // Each test starts from an empty server, so names registered by earlier tests are free
        // again. The expired-token test resets a second time to make its saved token unknown.
        Screens.resetServer();
        application = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // A system property outlives the test that set it, so without this later launches would
        // also see maintenance.
        System.clearProperty("ilove.api.maintenance");
    }

    @Test
    public void grantedPermissionsStartTheLocationServiceAndThePingShowsTheButtons() {
        // Granting before the launch is what lets the splash skip the permission request and go
        // straight to starting the service.
        shadowOf(application).grantPermissions(PERMISSIONS);
        Activity splash = Screens.launch();
        // getNextStartedService takes the queued intent off the queue, so a second call would see
        // only services started after this one.
        Intent service = shadowOf(application).getNextStartedService();
        assertEquals(LocationUpdateIntentService.class.getName(), service.getComponent().getClassName());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_container).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void missingPermissionsAreAskedForBeforeTheServiceStarts() {
        Activity splash = Screens.launch();
        assertNull(shadowOf(application).getNextStartedService());
        Object asked = shadowOf(splash).getLastRequestedPermission();
        // All four permissions go out in one request, since none was granted beforehand.
        assertEquals(4, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);

        // A denial is not asked again at once, and starts no service.
        splash.onRequestPermissionsResult(0, PERMISSIONS, new int[] { -1, -1, -1, -1 });
        // The same request object means nothing was asked again after the denial; -1 in each slot
        // is PackageManager.PERMISSION_DENIED.
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        assertNull(shadowOf(application).getNextStartedService());

        shadowOf(application).grantPermissions(PERMISSIONS);
        // new int[4] is all zeros, which is PERMISSION_GRANTED in every slot. The shadow grant is
        // made first so that the application also reports the permissions as granted.
        splash.onRequestPermissionsResult(0, PERMISSIONS, new int[4]);
        assertNotNull(shadowOf(application).getNextStartedService());
    }

    /**
     * A profile kept by an earlier version under its old key is kept under the new one once read.
     */
    @Test
    public void aProfileOfTheOldStorageOutlivesItsFirstRead() {
        LoggedUser anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        // Writes the profile under the old key only. The two identical reads below check that the
        // first read finds it and that the second still does.
        ApplicationUtils.getInstance(application, PersistentLocalStorage.class).put("myProfileDetail", anna.getProfile());
        assertEquals("anna", PersistentLocalStorageUtil.getMyProfile(application).getUsername());
        assertEquals("anna", PersistentLocalStorageUtil.getMyProfile(application).getUsername());
    }

    @Test
    public void noNetworkShowsTheNoNetworkAlert() {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the splash.
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity splash = Screens.launch();
        assertEquals(splash.getString(R.string.error_no_network_message), Screens.alertMessage());
        // The buttons stay hidden behind the alert; the check is for INVISIBLE exactly, so GONE
        // would fail it.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.splash_container).getVisibility());
    }

    @Test
    public void maintenanceShowsTheMaintenanceAlert() {
        // Puts the server into maintenance for the splash's ping; tearDown clears it.
        System.setProperty("ilove.api.maintenance", "true");
        Activity splash = Screens.launch();
        assertEquals(splash.getString(R.string.error_service_not_available), Screens.alertMessage());
    }

    @Test
    public void aSavedTokenSignsInAndOpensTheMainScreen() {
        LoggedUser anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        // A saved token is enough for the splash to sign in and skip the buttons.
        SharedPreferenceUtils.saveAuthToken(application, anna.getAuthToken());
        Screens.launch();
        MainActivity main = Screens.next(MainActivity.class);
        assertTrue(!main.isFinishing());
    }

    @Test
    public void anExpiredTokenFallsBackToTheButtons() {
        LoggedUser anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        SharedPreferenceUtils.saveAuthToken(application, anna.getAuthToken());
        // Resetting after the token is saved leaves that token unknown to the server, which is how
        // this test makes it expire.
        Screens.resetServer();
        Activity splash = Screens.launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_container).getVisibility());
        assertFalse(splash.isFinishing());
    }
}
