/*
 * Opens links through Screens.openLink and checks which activity each one starts, with the extra
 * that picks a fragment or carries a token. For a stranger, a link leads to the splash screen; for
 * a signed-in member, or one with a saved token, the link's path picks the screen. For newsletter
 * links, serveNewsletter starts a local HttpServer on a free port and sets it as the JVM's HTTP
 * proxy. The app's request to the redirect host then reaches it and gets a 302 whose Location is
 * an app link. tearDown stops that server and clears the proxy properties.
 */
package com.ralrevel.dating.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.UserProfileDetail;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.feature.communication.CommunicationFragment;
import com.ralrevel.dating.feature.matches.MatchesCriteriaActivity;
import com.ralrevel.dating.feature.matches.MatchesFragment;
import com.ralrevel.dating.feature.profile.MyProfileFragment;
import com.ralrevel.dating.feature.profile.ProfileActivity;
import com.ralrevel.dating.feature.settings.SettingsActivity;
import com.ralrevel.dating.feature.settings.email.ChangeEmailConfirmActivity;
import com.ralrevel.dating.feature.signin.ForgotPasswordConfirmActivity;
import com.ralrevel.dating.feature.splash.SplashActivity;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * J36: app-scheme links and newsletter links open their screens. The newsletter's redirect host is
 * played by a small server on this machine, set as the JVM's proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeInterceptorTest {

    private Application application;
    /**
     * anna's login, whose auth token eachLinkRoutesByItsPath saves to act as signed in.
     */
    private LoggedUser anna;
    /**
     * Null unless a test started the redirect server; tearDown checks it.
     */
    private HttpServer newsletter;

    @Before
    public void setUp() {
        Screens.resetServer();
        application = RuntimeEnvironment.getApplication();
        anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        Screens.register("ben", Gender.MALE, TargetGender.FEMALE, 32);
    }

    @After
    public void tearDown() {
        if (newsletter != null) {
            // Besides stopping at once, the proxy properties must be cleared, or later tests in
            // this JVM would still send HTTP through the closed port.
            newsletter.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void linksOpenTheirScreensForAMemberAndTheSplashForAStranger() throws Exception {
        // With no one signed in, the link leads to the splash screen.
        Screens.openLink("ilove://open?redirect=/users/ben");
        Screens.next(SplashActivity.class);

        Screens.signIn("anna");
        Screens.openLink("ilove://open?redirect=/users/ben");
        ProfileActivity profile = Screens.next(ProfileActivity.class);
        // The profile screen's intent carries ben's profile detail as its extra.
        assertEquals("ben", ((UserProfileDetail) IntentUtils.getExtraFrom(profile.getIntent())).getUsername());

        final List<String> asked = serveNewsletter("http://www.example.com/app?redirect=/inbox");
        // Empties the started-activity queue so that it holds only what the newsletter link
        // starts.
        shadowOf(application).clearNextStartedActivities();
        Screens.openLink("http://redirect.mailing.example/c/42");
        MainActivity main = Screens.next(MainActivity.class);
        // Through the proxy the full URL is sent as the request URI, so the local server records
        // the whole link although the host name is never resolved.
        assertEquals("[http://redirect.mailing.example/c/42]", asked.toString());
        // The /inbox path of the redirect target picks CommunicationFragment as the main screen's
        // TARGET extra.
        assertEquals(CommunicationFragment.class, main.getIntent().getSerializableExtra(MainActivity.TARGET));
    }

    @Test
    public void eachLinkRoutesByItsPath() {
        // Saving the auth token is enough for routing here, without signing in through the
        // screens.
        SharedPreferenceUtils.saveAuthToken(application, anna.getAuthToken());
        // Each row holds the link, the expected activity, and then the fragment expected in
        // TARGET, the token expected in the token extra, or null; for example,
        // forgotten_password/edit?t=abc gives token abc, and email/verify/xyz gives xyz from the
        // last path segment.
        Object[][] routes = {
                { "ilove://open?redirect=/users/anna/account&Change_settings", SettingsActivity.class, null },
                { "ilove://open/unsubscribe/newsletter", SettingsActivity.class, null },
                { "ilove://open?redirect=/searches", MainActivity.class, MatchesFragment.class },
                { "ilove://users/anna/photos/new", MainActivity.class, MyProfileFragment.class },
                { "ilove://open?redirect=/users/ben/friend_requests", ProfileActivity.class, null },
                { "ilove://open?redirect=/dashboard", MainActivity.class, MatchesFragment.class },
                { "ilove://open?redirect=/inbox", MainActivity.class, CommunicationFragment.class },
                { "ilove://open?redirect=/users", MatchesCriteriaActivity.class, null },
                { "ilove://users/anna/forgotten_password/edit?t=abc", ForgotPasswordConfirmActivity.class, "abc" },
                { "ilove://users/anna/email/verify/xyz", ChangeEmailConfirmActivity.class, "xyz" } };
        for (Object[] route : routes) {
            Screens.openLink((String) route[0]);
            // getNextStartedActivity removes what it returns, so each row sees only the activity
            // its own link started.
            Intent next = started();
            assertEquals((String) route[0], ((Class<?>) route[1]).getName(), next.getComponent().getClassName());
            // The type of the third column picks which extra is checked.
            if (route[2] instanceof Class) {
                assertEquals(route[2], next.getSerializableExtra(MainActivity.TARGET));
            } else if (route[2] != null) {
                assertEquals(route[2], next.getStringExtra("token"));
            }
        }

        // An unknown user gives the not-found alert and starts nothing.
        Screens.openLink("ilove://open?redirect=/users/nobody");
        assertEquals("The profile nobody was not found.", Screens.alertMessage());
        assertNull(shadowOf(application).getNextStartedActivity());
        // A link without a redirect finishes the intercepting activity and starts nothing.
        Activity other = Screens.openLink("ilove://open?somewhere=else");
        assertTrue(other.isFinishing());
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    private Intent started() {
        return Screens.await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(application).getNextStartedActivity();
            }
        });
    }

    /**
     * The newsletter's redirect host answers every link with a 302 to the given target, and
     * notes what it was asked.
     */
    private List<String> serveNewsletter(final String target) throws IOException {
        final List<String> asked = new ArrayList<String>();
        // Port 0 lets the system pick a free port, and a backlog of 0 leaves the system default.
        newsletter = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        newsletter.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.add(exchange.getRequestURI().toString());
                exchange.getResponseHeaders().add("Location", target);
                // A length of -1 sends the redirect with no body.
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            }
        });
        newsletter.start();
        // These JVM-wide properties send plain HTTP connections through the local server, which
        // then plays whatever host the link names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(newsletter.getAddress().getPort()));
        return asked;
    }
}
