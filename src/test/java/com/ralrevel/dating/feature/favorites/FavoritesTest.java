/*
 * Robolectric tests of favorites toggled from the profile screen for anna, with bob registered in
 * setUp. The first test adds bob from his profile, checks the star drawable, the toast and the
 * server, then removes him from the favorites screen, whose list empties after the profile result
 * comes back. The second test shows that favoriting a member who already favorited anna brings up
 * the match dialog and marks him as both favorited and matched in the matches list. The helpers
 * read the favorites from the server and find a member's item in a list.
 */
package com.ralrevel.dating.feature.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.favorites.FavoritesCriteria;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.passionmatch.PassionMatchMatchesDialog;
import com.ralrevel.dating.feature.profile.ProfileActivity;
import com.ralrevel.dating.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * J12: a favorite added and removed from the profile screen; the lists that opened it follow.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Set in setUp; favoritesOnServer() reads this member's favorites.
     */
    private LoggedUser anna;

    @Before
    public void setUp() {
        Screens.resetServer();
        anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 33);
    }

    @Test
    public void favoriteAddedAndRemovedFromTheProfile() {
        MainActivity main = Screens.signIn("anna");
        ListView matches = Screens.list(main, android.R.id.list);
        ProfileActivity profile = Screens.openProfile(main, "bob");
        ImageView star = (ImageView) profile.findViewById(R.id.profile_favorite_button_bar);
        // Robolectric's shadow records the resource a drawable was made from, which shows the
        // inactive star before the click.
        assertEquals(R.drawable.bottom_bar_favorites_inactive, shadowOf(star.getDrawable()).getCreatedFromResId());
        Screens.click(star);
        assertEquals(profile.getString(R.string.favorites_added_to_list), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bottom_bar_favorites_active, shadowOf(star.getDrawable()).getCreatedFromResId());
        // The server holds bob as soon as the click returns.
        assertEquals(Arrays.asList("bob"), favoritesOnServer());
        profile.onBackPressed();
        // Only after the profile's result is returned does the matches item show bob as favorited.
        Screens.returnResult(profile, main);
        assertTrue(find(matches, "bob").isFavorited());

        Screens.click(main, R.id.people_side_navigation_favorites);
        // The favorites screen uses the same list id as the matches screen.
        ListView favorites = Screens.list(main, android.R.id.list);
        Screens.awaitUsernames(favorites, "bob");
        profile = Screens.openProfile(main, "bob");
        Screens.click(profile, R.id.profile_favorite_button_bar);
        assertEquals(profile.getString(R.string.favorites_removed_from_list), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), favoritesOnServer());
        profile.onBackPressed();
        Screens.returnResult(profile, main);
        // After the removal the list reloads with no rows, and the empty view is shown.
        Screens.awaitUsernames(favorites);
        assertEquals(View.VISIBLE, main.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void favoritingWhoFavoritedYouIsAMatch() throws Exception {
        // Carl favorites anna first, so anna's favoriting completes a mutual match.
        new RestApiImpl().addToFavorites(Screens.register("carl", Gender.MALE, TargetGender.FEMALE, 35).getAuthToken(), "anna");
        MainActivity main = Screens.signIn("anna");
        ListView matches = Screens.list(main, android.R.id.list);
        ProfileActivity profile = Screens.openProfile(main, "carl");
        // Not matched yet, since only carl has favorited.
        assertFalse(find(matches, "carl").isMatched());
        Screens.click(profile, R.id.profile_favorite_button_bar);
        // The match dialog appears asynchronously, so the test polls the latest dialog.
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof PassionMatchMatchesDialog;
            }
        });
        profile.onBackPressed();
        Screens.returnResult(profile, main);
        assertTrue(find(matches, "carl").isFavorited());
        assertTrue(find(matches, "carl").isMatched());
    }

    /**
     * Usernames of anna's favorites, in the server's order, read through a new API instance.
     */
    private List<String> favoritesOnServer() {
        List<String> names = new ArrayList<String>();
        for (UserProfile profile : new RestApiImpl().favorites(anna.getAuthToken(), FavoritesCriteria.newCriteria()).getUserProfiles()) {
            names.add(profile.getUsername());
        }
        return names;
    }

    private static UserProfile find(ListView list, String name) {
        // Adds one to turn the index among usernames into a list position, since the first
        // position comes before the profile rows; a missing name gives -1 and so position 0.
        return (UserProfile) list.getItemAtPosition(Screens.usernames(list).indexOf(name) + 1);
    }

}
