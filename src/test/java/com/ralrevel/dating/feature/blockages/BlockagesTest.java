/*
 * Robolectric tests of blocking, run against a server that Screens.resetServer resets before each
 * test, with anna registered in setUp as the member who blocks. The first test works only through
 * the screens: the profile menu, the blockages form and its validation dialog, the sent report,
 * and then bob leaving the profile pager and the matches list. The second test creates two
 * blockages through the API and removes them from the settings list, first with a row's action and
 * then with the profile's bar. The third test checks through the API alone that a block hides the
 * pair from each other's lists and profile. The blocked() helper reads anna's blockages from the
 * server, so the tests can check the outcome without going through the UI.
 */
package com.ralrevel.dating.feature.blockages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.blockages.BlockagesCriteria;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.exception.ProfileBlockedException;
import com.jestadigital.ilove.api.favorites.FavoritesCriteria;
import com.jestadigital.ilove.api.login.AuthToken;
import com.jestadigital.ilove.api.search.SearchCriteria;
import com.jestadigital.ilove.api.search.UsernameSearchCriteria;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.profile.ProfileActivity;
import com.ralrevel.dating.feature.settings.SettingsActivity;
import com.ralrevel.dating.feature.settings.blockages.BlockedProfilesActivity;
import com.ralrevel.dating.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * J14: block and report a member from the profile, who then leaves the lists, and unblock from the
 * blocked profiles of the settings, by the row and by the profile's bar.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockagesTest {

    /**
     * Calls the API directly, both to set up state that would take many screens and to check what
     * the screens sent.
     */
    private final RestApiImpl server = new RestApiImpl();
    /**
     * Set in setUp; blocked() and the direct server calls act as anna.
     */
    private AuthToken anna;

    @Before
    public void setUp() {
        Screens.resetServer();
        anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30).getAuthToken();
    }

    @Test
    public void blockAndReportFromTheProfile() {
        Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 33);
        Screens.register("carl", Gender.MALE, TargetGender.FEMALE, 35);
        MainActivity main = Screens.signIn("anna");
        ListView matches = Screens.list(main, android.R.id.list);
        // Waiting for the loaded list ensures bob's row exists before openProfile looks for it.
        Screens.awaitUsernames(matches, "carl", "bob");
        ProfileActivity profile = Screens.openProfile(main, "bob");
        // The popup is not drawn under Robolectric, so after the click the test takes the latest
        // popup and calls its item listener directly; item 0 is the entry that starts
        // BlockagesActivity.
        Screens.click(Screens.profilePage(profile, "bob").findViewById(R.id.profile_activity_summary_overflow_menu));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // Lets the queued work run, so the started activity is available to Screens.next.
        Screens.idle();

        BlockagesActivity blockages = Screens.next(BlockagesActivity.class);
        Screens.click(blockages, R.id.blockages_check);
        // Ticking report shows the statement field, which the following line checks.
        Screens.click(blockages, R.id.blockages_report_check);
        assertEquals(View.VISIBLE, blockages.findViewById(R.id.blockages_text).getVisibility());
        ((Spinner) blockages.findViewById(R.id.blockages_reasons)).setSelection(1);
        // Harassment needs a statement.
        Screens.click(blockages, R.id.blockages_send_button);
        // The dialog is showing, the activity has not finished and no blockage was stored, so the
        // missing statement stopped the send before it reached the server.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(blockages.isFinishing());
        assertEquals(0, blocked().size());

        // Dismissed so the next send is not made behind a dialog that is still open.
        ShadowDialog.getLatestDialog().dismiss();
        Screens.type(blockages, R.id.blockages_text, "Rude messages");
        Screens.click(blockages, R.id.blockages_send_button);
        // The send completes asynchronously, so the test polls until the server holds exactly one
        // blockage.
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return blocked().size() == 1;
            }
        });
        // The server log records the reason chosen at spinner position 1 ("harassing") together
        // with the typed statement.
        assertTrue(RestApiImpl.getReceived().toString().contains("report of bob by anna: harassing - Rude messages"));
        // Hands the form's result to the profile, which drops bob's page and leaves one page,
        // carl's, shown in the title.
        Screens.returnResult(blockages, profile);
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("carl", profile.getSupportActionBar().getTitle().toString());
        profile.onBackPressed();
        Screens.returnResult(profile, main);
        // After the result reaches the main screen, the matches list reloads without bob.
        Screens.awaitUsernames(matches, "carl");
    }

    @Test
    public void unblockFromTheBlockedProfiles() throws Exception {
        for (String name : new String[] { "bob", "carl" }) {
            Screens.register(name, Gender.MALE, TargetGender.FEMALE, 33);
            // Blocked through the API before anna signs in, so the settings list starts with both
            // men.
            server.block(anna, name, true, null, null);
        }
        MainActivity main = Screens.signIn("anna");
        // An empty expected list: both men are blocked, so anna's matches load with no rows.
        Screens.awaitUsernames(Screens.list(main, android.R.id.list));
        Screens.click(main, R.id.people_side_navigation_settings);
        SettingsActivity settings = Screens.next(SettingsActivity.class);
        Screens.clickPreference(settings, "settings_blocked_profiles");
        BlockedProfilesActivity blockedProfiles = Screens.next(BlockedProfilesActivity.class);
        ListView list = Screens.list(blockedProfiles, R.id.settings_blocked_profiles_list);
        Screens.awaitUsernames(list, "bob", "carl");

        // The first child is the pull header.
        Screens.click(list.getChildAt(1).findViewById(R.id.settings_blockedprofiles_user_unblock_action));
        // Unblocking the first member row, bob, leaves only carl, both on screen and on the
        // server.
        Screens.awaitUsernames(list, "carl");
        assertEquals("carl", blocked().get(0).getUsername());

        // Position 1 again skips the pull header and opens carl, the only row left; the click is
        // made without a view.
        list.performItemClick(null, 1, 0);
        Screens.idle();
        ProfileActivity profile = Screens.next(ProfileActivity.class);
        TextView unblock = (TextView) profile.findViewById(R.id.profile_unblock_button_bar);
        // For a blocked profile the bar shows unblock and hides favorite; the click swaps them
        // back.
        assertEquals(View.VISIBLE, unblock.getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.profile_favorite_button_bar).getVisibility());
        Screens.click(unblock);
        assertEquals(View.GONE, unblock.getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_favorite_button_bar).getVisibility());
        // The server already holds no blockages when checked, with no wait, right after the click.
        assertEquals(0, blocked().size());
        profile.onBackPressed();
        Screens.returnResult(profile, blockedProfiles);
        // Returning the profile's result clears carl from the settings list.
        Screens.awaitUsernames(list);
    }

    @Test
    public void aBlockedMemberLeavesTheListsOfBothSides() throws Exception {
        AuthToken bob = Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 33).getAuthToken();
        // Mutual favorites and a visit from bob, so without the block bob would appear in each of
        // anna's lists checked below.
        server.addToFavorites(anna, "bob");
        server.addToFavorites(bob, "anna");
        server.notifyProfileVisit(bob, "anna");
        server.block(anna, "bob", true, null, null);
        // Hidden from the general search, and from a search by the username prefix "bo".
        assertEquals(0, server.search(anna, new SearchCriteria()).getUserProfiles().size());
        assertEquals(0, server.searchByUsername(anna, UsernameSearchCriteria.newCriteria().usingUsername("bo")).getUserProfiles().size());
        assertEquals(0, server.visitors(anna).getUserProfiles().size());
        assertEquals(0, server.favorites(anna, FavoritesCriteria.newCriteria()).getUserProfiles().size());
        // The block also hides anna from bob's search and favorites.
        assertEquals(0, server.search(bob, new SearchCriteria()).getUserProfiles().size());
        assertEquals(0, server.favorites(bob, FavoritesCriteria.newCriteria()).getUserProfiles().size());
        assertTrue(blocked().get(0).isBlocked());
        // Loading anna's profile as the blocked member must throw ProfileBlockedException; a
        // normal return fails the test.
        try {
            server.profileOf(bob, "anna");
            fail("bob sees anna");
        } catch (ProfileBlockedException expected) {
        }
    }

    /**
     * Anna's blockages with default criteria, read fresh from the server on each call.
     */
    private List<UserProfile> blocked() {
        return server.blockages(anna, BlockagesCriteria.newCriteria()).getUserProfiles();
    }
}
