/*
 * Robolectric test of anna's in-app notifications. Bob visits and then favorites anna, and carl
 * sends her a wink; her notifications list shows the three newest first, and tapping a row opens
 * the screen for that action. The text() helper renders a row and reads its text.
 */
package com.ralrevel.dating.feature.inappnotifications;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.communication.CommunicationThreadActivity;
import com.ralrevel.dating.feature.profile.ProfileActivity;
import com.ralrevel.dating.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J19: what other members did to the user, each opening its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppNotificationsTest {

    @Before
    public void setUp() {
        Screens.resetServer();
    }

    @Test
    public void visitsFavoritesAndWinksShowNewestFirstAndOpenTheirScreens() throws Exception {
        Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        LoggedUser bob = Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 32);
        LoggedUser carl = Screens.register("carl", Gender.MALE, TargetGender.FEMALE, 34);
        RestApiImpl server = new RestApiImpl();
        // The order of these calls sets the order of the rows: the visit is oldest and ends up
        // last.
        server.notifyProfileVisit(bob.getAuthToken(), "anna");
        server.addToFavorites(bob.getAuthToken(), "anna");
        server.sendIceBreaker(carl.getAuthToken(), "anna", 1);

        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_inapp_notifications);
        ListView list = Screens.rows(main, R.id.in_app_notifications_list, 3);
        assertEquals("carl sent you a wink", text(list, 0));
        assertEquals("bob added you to favorites", text(list, 1));
        assertEquals("bob visited your profile", text(list, 2));

        // The wink row opens the thread with carl.
        Screens.clickItem(list, 0);
        assertEquals("carl", Screens.next(CommunicationThreadActivity.class).getSupportActionBar().getTitle());
        // The visit row opens a profile.
        Screens.clickItem(list, 2);
        Screens.next(ProfileActivity.class);
    }

    /**
     * Renders the row at a position and returns its notification text.
     */
    private static String text(ListView list, int position) {
        return Screens.text(list.getAdapter().getView(position, null, list), R.id.in_app_notification_text);
    }
}
