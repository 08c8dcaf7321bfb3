/*
 * Exercises SharedPreferenceUtils against the Robolectric application context, which is created
 * fresh for each test. It covers the unread-conversation counter feeding the total notification
 * count, a first-time flag, a per-user daily Facebook sync gate, and referrer parsing.
 */
package com.ralrevel.dating.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The stored values' rules that J7 and J20 (counters), J13 and J24 (once only, once a day) and J39
 * (the referrer) rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void countersAddUpToTheNotificationTotal() {
        SharedPreferenceUtils.incrementUnreadConversationCount(context);
        SharedPreferenceUtils.incrementUnreadConversationCount(context);
        assertEquals(2, SharedPreferenceUtils.getUnreadConversationCount(context));
        // With only the conversation counter set, the total equals it: two increments give 2, and
        // the reset brings the total back to 0.
        assertEquals(2, SharedPreferenceUtils.getTotalNotificationCount(context));
        SharedPreferenceUtils.resetUnreadConversationCount(context);
        assertEquals(0, SharedPreferenceUtils.getTotalNotificationCount(context));
    }

    @Test
    public void onceOnlyAndDailyThingsAreRemembered() {
        assertTrue(SharedPreferenceUtils.isFirstTime(context));
        // The first call consumes the flag: it returns true once and false on every later call.
        assertFalse(SharedPreferenceUtils.isFirstTime(context));

        assertTrue(SharedPreferenceUtils.isFacebookSyncAllowed(context, "anna"));
        SharedPreferenceUtils.setLastFacebookSyncDateNow(context, "anna");
        assertFalse(SharedPreferenceUtils.isFacebookSyncAllowed(context, "anna"));
        // The last sync date is kept per username, so marking "anna" leaves "bob" still allowed.
        assertTrue(SharedPreferenceUtils.isFacebookSyncAllowed(context, "bob"));
    }

    @Test
    public void theRefererGivesItsDecodedParameters() {
        // The "broken" pair has no "=" and is dropped, and "%20" decodes to a space, leaving
        // exactly 2 entries.
        SharedPreferenceUtils.saveReferer(context, "utm_source=new%20app&utm_medium=Unknown&broken");
        Map<String, String> parameters = SharedPreferenceUtils.getRefererParameters(context);
        assertEquals(2, parameters.size());
        assertEquals("new app", parameters.get("utm_source"));
        assertEquals("Unknown", parameters.get("utm_medium"));
    }
}
