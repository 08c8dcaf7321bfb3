/*
 * Checks the friends and passions screens reached from my profile's header, signed in as anna,
 * whom setUp registers on a reset server. bob becomes a friend once he and anna favorite each
 * other. The friends screen offers a Facebook connect header until anna is linked, and for a
 * linked member a pull to refresh offers a sync dialog. On the passions screen a first tap marks a
 * passion recommended and a second makes it anna's own. The header's passion count follows once
 * that screen returns.
 */
package com.ralrevel.dating.feature.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.profile.passions.Passion;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.profile.friends.MyFriendsActivity;
import com.ralrevel.dating.feature.profile.passions.MyPassionsActivity;
import com.ralrevel.dating.feature.signup.facebook.FacebookSyncDialog;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.ui.PullableGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * J24: my friends (with the Facebook link) and my passions, lists, refresh and empty states.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsAndPassionsTest {

    /**
     * Registered afresh before every test and signed in by each.
     */
    private LoggedUser anna;

    @Before
    public void setUp() {
        Screens.resetServer();
        anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
    }

    @Test
    public void myFriendsListMatchesAndLinksFacebook() throws Exception {
        LoggedUser bob = Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 32);
        // bob and anna favorite each other, after which the header counts one friend.
        new RestApiImpl().addToFavorites(anna.getAuthToken(), bob.getProfile().getPermalink());
        new RestApiImpl().addToFavorites(bob.getAuthToken(), anna.getProfile().getPermalink());
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_my_profile);
        View header = MyProfileTest.header(main);
        assertEquals("1", Screens.text(header, R.id.my_profile_activity_header_friends));

        Screens.click(header.findViewById(R.id.my_profile_activity_header_friends));
        MyFriendsActivity friends = Screens.next(MyFriendsActivity.class);
        // The grid sits inside a pullable view; the test waits on the inner grid until it holds
        // one friend, bob.
        GridView grid = Screens.awaitCount(((PullableGridView) friends.findViewById(R.id.profile_friends_list)).getRefreshableView(), 1);
        assertEquals("bob", Screens.text(grid.getAdapter().getView(0, null, grid), R.id.profile_friends_name));

        // Connecting runs through a dialog; afterwards the server holds Facebook auth info for
        // anna and the connect header is gone.
        Screens.click(friends, R.id.facebook_header_connect);
        Screens.dialog();
        assertNotNull(new RestApiImpl().myProfile(anna.getAuthToken()).getFacebookAuthInfo());
        assertNull(friends.findViewById(R.id.facebook_header_connect));
    }

    @Test
    public void aLinkedMemberIsOfferedAFacebookSyncOnRefreshAndSeesTheEmptyState() throws Exception {
        // Links anna on the server before she signs in, so her friends screen shows no connect
        // button.
        new RestApiImpl().synchronizeWithFacebook(anna.getAuthToken(), "fb:100000000000001:test", "email");
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_my_profile);
        Screens.click(MyProfileTest.header(main).findViewById(R.id.my_profile_activity_header_friends));
        MyFriendsActivity friends = Screens.next(MyFriendsActivity.class);
        assertNull("no connect button", friends.findViewById(R.id.facebook_header_connect));
        // With no friends the empty view shows.
        assertEquals(View.VISIBLE, friends.findViewById(R.id.profile_friends_list_empty).getVisibility());

        // Pulling the list down offers a FacebookSyncDialog, and its sync button closes it.
        Screens.pullDown(friends.findViewById(R.id.profile_friends_list));
        Dialog sync = Screens.dialog();
        assertTrue(sync instanceof FacebookSyncDialog);
        Screens.click(sync.findViewById(R.id.facebook_sync_button));
        assertFalse(sync.isShowing());
    }

    @Test
    public void aPassionIsAddedOnTheSecondTapAndMyProfileCountsIt() throws Exception {
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_my_profile);
        // With no passions the header shows no count at all, not 0.
        assertEquals("", Screens.text(MyProfileTest.header(main), R.id.my_profile_activity_header_passions));
        Screens.click(MyProfileTest.header(main).findViewById(R.id.my_profile_activity_header_passions));
        MyPassionsActivity passions = Screens.next(MyPassionsActivity.class);
        ListView list = Screens.list(passions, R.id.profile_passions_list);
        // Eight passions once the header and footer rows are left out; Rock is the first row after
        // the headers.
        int first = list.getHeaderViewsCount();
        assertEquals(8, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("Rock", Screens.text(row, R.id.profile_passions_name));

        // The first tap only marks Rock recommended on the server; the second makes it owned.
        Screens.click(row.findViewById(R.id.profile_passions_image));
        assertTrue(new RestApiImpl().passionsOf(anna.getAuthToken(), anna.getProfile().getPermalink()).get(0).getType().isRecommended());
        Screens.click(row.findViewById(R.id.profile_passions_image));
        List<Passion> mine = new RestApiImpl().passionsOf(anna.getAuthToken(), anna.getProfile().getPermalink());
        assertEquals("Rock", mine.get(0).getName());
        assertTrue(mine.get(0).getType().isOwned());

        passions.finish();
        // Once the passions screen is finished and its result returned, the profile header updates
        // to 1, which the test waits for.
        Screens.returnResult(passions, main);
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(Screens.text(MyProfileTest.header(main), R.id.my_profile_activity_header_passions));
            }
        });
    }
}
