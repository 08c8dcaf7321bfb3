/*
 * Robolectric tests of how CachedApiImpl keeps profiles and posts, run against a server that
 * Screens resets before each test. The tests read through the cache and change data behind it with
 * a plain RestApiImpl. They then check object identity: assertSame means an answer came from the
 * cache, and assertNotSame means it was fetched again. The age helper reaches a cache by
 * reflection and moves each entry's timestamp back, so expiry is tested without waiting.
 */
package com.ralrevel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.LruCache;

import com.jestadigital.ilove.api.Api;
import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.UserAttributesBuilder;
import com.jestadigital.ilove.api.domain.UserProfileDetail;
import com.jestadigital.ilove.api.login.AuthToken;
import com.jestadigital.ilove.api.posts.Posts;
import com.jestadigital.ilove.api.posts.PostsCriteria;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.util.ApplicationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * J40: CachedApiImpl is the Api the app gets, and keeps other members' profiles and posts for a
 * minute, dropping them on the writes that change them.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedApiTest {

    /**
     * Tokens of the two users registered afresh in setUp: anna reads, and bob is the one being
     * read.
     */
    private AuthToken anna;
    private AuthToken bob;

    @Before
    public void setUp() {
        // Resetting first means each test starts with only the users it registers.
        Screens.resetServer();
        anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30).getAuthToken();
        bob = Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 32).getAuthToken();
    }

    @Test
    public void appsApiServesProfilesFromItsCacheUntilABlock() throws Exception {
        // Asked through the application, so the application's injector answers; the second call
        // must return the same instance for the cache to be shared.
        Api api = ApplicationUtils.getInstance(RuntimeEnvironment.getApplication(), Api.class);
        assertTrue(api instanceof CachedApiImpl);
        assertSame(api, ApplicationUtils.getInstance(RuntimeEnvironment.getApplication(), Api.class));

        UserProfileDetail first = api.profileOf(anna, "bob");
        // Changes bob's height behind the cache, so the next cached read still returns the earlier
        // object.
        new RestApiImpl().updateUserAttributes(bob, new UserAttributesBuilder().put("height", "181").build());
        assertSame(first, api.profileOf(anna, "bob"));

        // The block is a write that drops bob's kept profile, so the following read is fresh and
        // shows both the block and the height of 181 set earlier.
        api.block(anna, "bob", true, null, null);
        UserProfileDetail blocked = api.profileOf(anna, "bob");
        assertTrue(blocked.isBlocked());
        assertEquals(Integer.valueOf(181), blocked.getHeight());
    }

    /**
     * Entries live one minute; the own profile is never kept; a new login starts afresh.
     */
    @Test
    public void profilesExpireAfterAMinuteAndOnLogin() throws Exception {
        CachedApiImpl api = new CachedApiImpl();
        UserProfileDetail first = api.profileOf(anna, "bob");
        // After 59,000 ms the entry is still inside its minute.
        age(api, "profileDetailsCache", 59000);
        assertSame(first, api.profileOf(anna, "bob"));
        // Another 1,001 ms brings the entry to 60,001 ms, past the minute.
        age(api, "profileDetailsCache", 1001);
        UserProfileDetail second = api.profileOf(anna, "bob");
        assertNotSame(first, second);

        // Two reads of anna's own profile give different objects, because it is never kept.
        assertNotSame(api.profileOf(anna, "anna"), api.profileOf(anna, "anna"));

        // Logging in again clears what was kept, so bob's profile is fetched again within the
        // minute.
        api.login("anna", Screens.PASSWORD);
        assertNotSame(second, api.profileOf(anna, "bob"));
    }

    /**
     * Of 25 kept profiles, the one read longest ago goes first.
     */
    @Test
    public void leastRecentlyReadProfileIsDroppedPastTwentyFive() throws Exception {
        // carl and man0 to man23, together with bob, make 26 other members, one more than the
        // cache keeps.
        Screens.register("carl", Gender.MALE, TargetGender.FEMALE, 40);
        for (int i = 0; i < 24; i++) {
            Screens.register("man" + i, Gender.MALE, TargetGender.FEMALE, 40);
        }
        CachedApiImpl api = new CachedApiImpl();
        UserProfileDetail bobs = api.profileOf(anna, "bob");
        UserProfileDetail carls = api.profileOf(anna, "carl");
        // bob, carl and man0 to man22 fill the 25 places.
        for (int i = 0; i < 23; i++) {
            api.profileOf(anna, "man" + i);
        }
        // Reading bob again leaves carl the one read longest ago.
        assertSame(bobs, api.profileOf(anna, "bob"));
        // The 26th profile pushes out carl, now the one read longest ago.
        api.profileOf(anna, "man23");
        assertSame(bobs, api.profileOf(anna, "bob"));
        assertNotSame(carls, api.profileOf(anna, "carl"));
    }

    /**
     * Each page of posts is kept on its own; noCache fetches anew; a love drops all posts.
     */
    @Test
    public void postsPagesAreKeptApartUntilNoCacheOrALove() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Three posts by bob, created outside the cache.
            new RestApiImpl().postCreateImage(bob, new byte[] { 1, 2, 3 }, "beach " + i, false);
        }
        CachedApiImpl api = new CachedApiImpl();
        Posts first = api.posts(anna, "bob", PostsCriteria.newCriteria().startingAtPage(1));
        assertSame(first, api.posts(anna, "bob", PostsCriteria.newCriteria().startingAtPage(1)));
        assertNotSame(first, api.posts(anna, "bob", PostsCriteria.newCriteria().startingAtPage(2)));

        // noCache skips the kept page, and its result replaces that page, as the next plain read
        // shows.
        Posts fresh = api.posts(anna, "bob", PostsCriteria.newCriteria().startingAtPage(1).noCache(true));
        assertNotSame(first, fresh);
        assertSame(fresh, api.posts(anna, "bob", PostsCriteria.newCriteria().startingAtPage(1)));

        int post = fresh.getPosts().get(0).getId();
        // The love drops the kept posts, so this read fetches again and shows the love.
        api.postLove(anna, "bob", post);
        Posts loved = api.posts(anna, "bob", PostsCriteria.newCriteria().startingAtPage(1));
        assertTrue(loved.getPosts().get(0).isLovedByMe());
    }

    /**
     * Makes the kept entries of the cache older by the given time.
     */
    private static void age(CachedApiImpl api, String cacheName, long millis) throws Exception {
        // Relies on the cache field's name and on each held entry having a long field named
        // timestamp.
        Field field = CachedApiImpl.class.getDeclaredField(cacheName);
        field.setAccessible(true);
        for (Object holder : ((LruCache<?, ?>) field.get(api)).snapshot().values()) {
            Field timestamp = holder.getClass().getDeclaredField("timestamp");
            timestamp.setAccessible(true);
            // Subtracting makes the entry look older: a timestamp t becomes t - 59000, for
            // example.
            timestamp.setLong(holder, timestamp.getLong(holder) - millis);
        }
    }
}
