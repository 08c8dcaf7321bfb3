package com.ralrevel.dating.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.analytics.tracking.android.GAServiceManager;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * J38: the aspects woven at build time send the screens' views and events to AnalyticsTrackerImpl
 * and the Google Analytics stand-in; this production build reaches the Adjust and AdWords
 * stand-ins too.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** The stand-in's last hit sent before this test, or null. */
    private Map<String, String> before;

    @Before
    public void setUp() {
        Screens.resetServer();
        List<Map<String, String>> all = GAServiceManager.getInstance().getLastHits();
        before = all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void splashViewAndTapReachGoogleAnalytics() {
        Activity splash = Screens.launch();
        Map<String, String> view = awaitHit("cd", "/Splash");
        assertEquals("appview", view.get("t"));
        Screens.clickLink((TextView) splash.findViewById(R.id.signin_login_now_with_email_link));
        Map<String, String> event = awaitHit("ea", "Log in with email");
        assertEquals("event", event.get("t"));
        assertEquals("Splash", event.get("ec"));

        // Adjust's session tracking runs woven into the base screens.
        assertTrue(logged("AdjustIo", "Session resumed in com.ralrevel.dating"));
    }

    /**
     * A fragment is tracked by its class's name when it resumes, a method's @AnalyticsView with the
     * screen's view data; a screen without a name is not tracked, and the main screen reports to
     * AdWords.
     */
    @Test
    public void fragmentAndProfileViewsAreTrackedByTheirNames() {
        Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 32);
        MainActivity main = Screens.signIn("anna");
        awaitHit("cd", "/Matches");

        Screens.openProfile(main, "bob");
        awaitHit("cd", "/Profile:bob");

        for (Map<String, String> hit : hits()) {
            assertFalse(hit.toString(), String.valueOf(hit.get("cd")).contains("MainActivity"));
            assertFalse(hit.toString(), String.valueOf(hit.get("cd")).contains("execution"));
        }
        assertFalse(ShadowLog.getLogsForTag("AdWordsRemarketing").isEmpty());
    }

    private List<Map<String, String>> hits() {
        List<Map<String, String>> all = GAServiceManager.getInstance().getLastHits();
        int from = all.size();
        while (from > 0 && all.get(from - 1) != before) {
            from--;
        }
        return all.subList(from, all.size());
    }

    private Map<String, String> awaitHit(final String key, final String value) {
        return Screens.await(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() {
                for (Map<String, String> hit : hits()) {
                    if (value.equals(hit.get(key))) {
                        return hit;
                    }
                }
                return null;
            }
        });
    }

    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}
