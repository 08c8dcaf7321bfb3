/*
 * Unit tests for the static handleActivityResult methods of four profile observers, each of which
 * applies an activity result to a UserProfilesAdapter. Each test starts from an adapter holding
 * profiles 1 and 2 and feeds it results built by result, which wraps profiles in a
 * UserProfilesImpl under the observer's extra key with RESULT_OK. Every profile comes fresh from
 * profile, so the asserts show that the adapter finds and compares profiles by value, not by
 * identity. The three-argument overloads change the outcome: blocked with true appends, favorited
 * with false appends and unfavorited with false removes.
 */
package com.ralrevel.dating.feature.profile.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfileImpl;
import com.jestadigital.ilove.api.domain.UserProfilesImpl;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.ui.userprofile.UserProfilesAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;

/**
 * How a profile list follows what its profile pager returns (request 204): blocked profiles leave,
 * favorites are flagged or, in the favorites list, added and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileObserversTest {

    private UserProfilesAdapter adapter;

    @Before
    public void setUp() {
        // A new adapter on a Robolectric activity is built before each test, so the lists never
        // carry over.
        adapter = new UserProfilesAdapter(Robolectric.buildActivity(Activity.class).get());
        adapter.addAll(new UserProfilesImpl(Arrays.asList(profile(1), profile(2))));
    }

    @Test
    public void blockedAndUnblockedProfilesLeaveTheList() {
        // Request code 205 is not the one the observers act on, so the list keeps both profiles.
        BlockedProfileObserver.handleActivityResult(result(205, "blockedProfiles", profile(1)), adapter);
        assertEquals(2, adapter.getCount());
        // With request code 204, the blocked profile 1 is removed.
        BlockedProfileObserver.handleActivityResult(result(204, "blockedProfiles", profile(1)), adapter);
        assertEquals(Arrays.asList(profile(2)), adapter.getProfiles());
        // With the extra argument true, the same result appends profile 1 again, after profile 2.
        BlockedProfileObserver.handleActivityResult(result(204, "blockedProfiles", profile(1)), adapter, true);
        assertEquals(Arrays.asList(profile(2), profile(1)), adapter.getProfiles());

        // An unblocked result carries a single profile under unblocked rather than a
        // UserProfilesImpl; it removes profile 2.
        Intent unblocked = new Intent().putExtra("unblocked", profile(2));
        UnblockedProfileObserver.handleActivityResult(new OnPostResumeActivityResultEvent(204, Activity.RESULT_OK, unblocked), adapter);
        assertEquals(Arrays.asList(profile(1)), adapter.getProfiles());
    }

    @Test
    public void favoritesAreFlaggedInListsAndAddedOrRemovedInTheFavorites() {
        // Profile 1 is in the list and gets flagged as favorited and matched; profile 3 is not in
        // the list and is not added in this form.
        FavoritedProfileObserver.handleActivityResult(result(204, "favoritedProfiles", favorited(profile(1), true), favorited(profile(3), false)), adapter);
        assertTrue(adapter.getItem(0).isFavorited());
        assertTrue(adapter.getItem(0).isMatched());
        assertEquals(2, adapter.getCount());
        // Unfavoriting clears the flag but keeps the row.
        UnfavoritedProfileObserver.handleActivityResult(result(204, "unfavoritedProfiles", profile(1)), adapter);
        assertFalse(adapter.getItem(0).isFavorited());
        assertEquals(2, adapter.getCount());

        // With false, profile 3 is appended, giving 1, 2, 3; the equality check ignores the
        // favorite flags set on it.
        FavoritedProfileObserver.handleActivityResult(result(204, "favoritedProfiles", favorited(profile(3), false)), adapter, false);
        assertEquals(Arrays.asList(profile(1), profile(2), profile(3)), adapter.getProfiles());
        // Unfavoriting with false removes profile 2, leaving 1 and 3.
        UnfavoritedProfileObserver.handleActivityResult(result(204, "unfavoritedProfiles", profile(2)), adapter, false);
        assertEquals(Arrays.asList(profile(1), profile(3)), adapter.getProfiles());
    }

    private static OnPostResumeActivityResultEvent result(int requestCode, String key, UserProfile... profiles) {
        // Even a single profile is wrapped in a UserProfilesImpl, the form the observers read
        // these extras in.
        Intent data = new Intent().putExtra(key, new UserProfilesImpl(Arrays.asList(profiles)));
        return new OnPostResumeActivityResultEvent(requestCode, Activity.RESULT_OK, data);
    }

    /** A profile as the server gives it; the pager returns copies of its own. */
    private static UserProfile profile(int id) {
        return new UserProfileImpl(id, "member" + id, "member" + id, Gender.MALE, new Date(0));
    }

    private static UserProfile favorited(UserProfile profile, boolean matched) {
        // Changes and returns the same instance, so the flags travel inside the result's extra.
        profile.setFavorited(true);
        profile.setMatched(matched);
        return profile;
    }
}
