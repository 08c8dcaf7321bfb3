package com.ralrevel.dating.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyState;
import com.jestadigital.ilove.api.login.AuthToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theAuthTokenIsKeptUntilANullOneSignsOut() {
        assertNull(SharedPreferenceUtils.getAuthToken(context));
        SharedPreferenceUtils.saveAuthToken(context, new AuthToken("anna", "s3cr3t"));
        AuthToken saved = SharedPreferenceUtils.getAuthToken(context);
        assertEquals("anna", saved.getPermalink());
        assertEquals("s3cr3t", saved.getToken());
        SharedPreferenceUtils.saveAuthToken(context, null);
        assertNull(SharedPreferenceUtils.getAuthToken(context));
    }

    @Test
    public void browseSecretlyIsOffUntilAStateIsKept() {
        assertFalse(SharedPreferenceUtils.getBrowseSecretlyState(context).wasActive());
        SharedPreferenceUtils.setBrowseSecretlyState(context,
                new BrowseSecretlyState(true, new Date(System.currentTimeMillis() + 60000L)));
        assertTrue(SharedPreferenceUtils.getBrowseSecretlyState(context).isActive());
        SharedPreferenceUtils.clearBrowseSecretlyState(context);
        assertFalse(SharedPreferenceUtils.getBrowseSecretlyState(context).wasActive());
    }

    @Test
    public void countersAddUpToTheNotificationTotal() {
        SharedPreferenceUtils.incrementUnreadConversationCount(context);
        SharedPreferenceUtils.incrementUnreadConversationCount(context);
        assertEquals(2, SharedPreferenceUtils.getUnreadConversationCount(context));
        assertEquals(2, SharedPreferenceUtils.getTotalNotificationCount(context));
        SharedPreferenceUtils.resetUnreadConversationCount(context);
        assertEquals(0, SharedPreferenceUtils.getTotalNotificationCount(context));
        SharedPreferenceUtils.saveCreditBalance(context, 40);
        assertEquals(40, SharedPreferenceUtils.getCreditBalance(context));
    }

    @Test
    public void onceOnlyAndDailyThingsAreRemembered() {
        assertTrue(SharedPreferenceUtils.isFirstTime(context));
        assertFalse(SharedPreferenceUtils.isFirstTime(context));

        assertTrue(SharedPreferenceUtils.isFacebookSyncAllowed(context, "anna"));
        SharedPreferenceUtils.setLastFacebookSyncDateNow(context, "anna");
        assertFalse(SharedPreferenceUtils.isFacebookSyncAllowed(context, "anna"));
        assertTrue(SharedPreferenceUtils.isFacebookSyncAllowed(context, "bob"));
    }

    @Test
    public void theRefererGivesItsDecodedParameters() {
        SharedPreferenceUtils.saveReferer(context, "utm_source=new%20app&utm_medium=Unknown&broken");
        Map<String, String> parameters = SharedPreferenceUtils.getRefererParameters(context);
        assertEquals(2, parameters.size());
        assertEquals("new app", parameters.get("utm_source"));
        assertEquals("Unknown", parameters.get("utm_medium"));
    }
}
