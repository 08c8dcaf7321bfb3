/*
 * Signs a registered user in through Screens and drives the main screen's side navigation.
 * assertShows checks that the right fragment sits in side_navigation_main_content and that its
 * item's label is ORANGE while the settings label is not. open pairs that check with a click.
 * Tagged pushes feed the blue-pill counters, and opening a destination clears its count. Back from
 * any destination returns to matches, and back from matches asks before finishing.
 */
package com.ralrevel.dating.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.communication.CommunicationFragment;
import com.ralrevel.dating.feature.favorites.FavoritesFragment;
import com.ralrevel.dating.feature.inappnotifications.InAppNotificationsFragment;
import com.ralrevel.dating.feature.matches.MatchesFragment;
import com.ralrevel.dating.feature.passionmatch.PassionMatchFragment;
import com.ralrevel.dating.feature.profile.MyProfileFragment;
import com.ralrevel.dating.feature.settings.SettingsActivity;
import com.ralrevel.dating.feature.visitors.VisitorsFragment;
import com.ralrevel.dating.freemium.CreditsDetailsFragment;
import com.ralrevel.dating.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * J7, the main screen: the side navigation opens and highlights each destination, shows the
 * user, counts what is new from the bus, and back goes to matches and then out.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The highlight colour of the selected label, an ARGB int compared with getCurrentTextColor.
     */
    private static final int ORANGE = 0xFFE8650C;

    @Before
    public void setUp() {
        Screens.resetServer();
    }

    @Test
    public void sideNavigationOpensAndHighlightsEachDestination() {
        Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 32);
        MainActivity main = Screens.signIn("anna");
        // The header shows the signed-in user's name and a loaded profile image.
        assertEquals("anna", ((TextView) main.findViewById(R.id.people_side_navigation_my_profile_title)).getText().toString());
        assertNotNull(((ImageView) main.findViewById(R.id.people_side_navigation_my_profile_image)).getDrawable());
        // Matches is the starting destination after sign-in.
        assertShows(main, MatchesFragment.class, R.id.people_side_navigation_matches);

        open(main, R.id.people_side_navigation_passion_match, PassionMatchFragment.class);
        open(main, R.id.people_side_navigation_credits, CreditsDetailsFragment.class);
        open(main, R.id.people_side_navigation_messages, CommunicationFragment.class);
        open(main, R.id.people_side_navigation_visitors, VisitorsFragment.class);
        open(main, R.id.people_side_navigation_inapp_notifications, InAppNotificationsFragment.class);
        open(main, R.id.people_side_navigation_favorites, FavoritesFragment.class);
        // My profile is checked through its sub-title view rather than through label().
        Screens.click(main, R.id.people_side_navigation_my_profile);
        assertSame(MyProfileFragment.class, current(main).getClass());
        assertEquals(ORANGE, ((TextView) main.findViewById(R.id.people_side_navigation_my_profile_sub_title)).getCurrentTextColor());
        Screens.click(main, R.id.people_side_navigation_settings);
        // Settings starts its own activity instead of swapping a fragment.
        Screens.next(SettingsActivity.class);

        // Back goes to the matches, then asks before leaving.
        main.onBackPressed();
        // Idling lets the fragment swap finish before matches is checked.
        Screens.idle();
        assertShows(main, MatchesFragment.class, R.id.people_side_navigation_matches);
        main.onBackPressed();
        // The second back press, from matches, asks first; confirming finishes the activity.
        Screens.confirm();
        assertTrue(main.isFinishing());
    }

    @Test
    public void countersFollowTheNotificationsOnTheBus() {
        Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        MainActivity main = Screens.signIn("anna");
        TextView visitors = (TextView) main.findViewById(R.id.people_side_navigation_visitors_bluepill);
        TextView notifications = (TextView) main.findViewById(R.id.people_side_navigation_inapp_notifications_bluepill);
        assertEquals(View.INVISIBLE, visitors.getVisibility());

        // Two NEW_VISITOR pushes count 2 on the visitors pill, and NEW_FAVORITE counts on the
        // in-app notifications pill.
        push("NEW_VISITOR");
        push("NEW_VISITOR");
        push("NEW_FAVORITE");
        assertEquals(View.VISIBLE, visitors.getVisibility());
        assertEquals("2", visitors.getText().toString());
        assertEquals("1", notifications.getText().toString());

        // Opening each destination resets its count, so one more NEW_FAVORITE shows 1 rather than
        // 2, and the visitors pill hides again.
        open(main, R.id.people_side_navigation_visitors, VisitorsFragment.class);
        open(main, R.id.people_side_navigation_inapp_notifications, InAppNotificationsFragment.class);
        push("NEW_FAVORITE");
        assertEquals(View.INVISIBLE, visitors.getVisibility());
        assertEquals("1", notifications.getText().toString());
    }

    private static void push(String tag) {
        Screens.push(Collections.singletonMap("tag", tag));
    }

    private static void open(MainActivity main, int item, Class<? extends Fragment> type) {
        Screens.click(main, item);
        assertShows(main, type, item);
    }

    /** The fragment shows, its item alone is highlighted. */
    private static void assertShows(MainActivity main, Class<? extends Fragment> type, int item) {
        assertSame(type, current(main).getClass());
        assertEquals(ORANGE, label(main, item).getCurrentTextColor());
        // Settings must not be highlighted while a fragment destination shows.
        assertTrue(ORANGE != label(main, R.id.people_side_navigation_settings).getCurrentTextColor());
    }

    private static TextView label(MainActivity main, int item) {
        // The label is the first child of the item's container.
        return (TextView) ((ViewGroup) main.findViewById(item)).getChildAt(0);
    }

    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.side_navigation_main_content);
    }
}
