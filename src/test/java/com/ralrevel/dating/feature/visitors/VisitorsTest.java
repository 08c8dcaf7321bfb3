/*
 * Checks the visitors list. A member with no visitors first sees the empty view. After three
 * visits by two members and a NEW_VISITOR push, the list shows each visitor once, newest first,
 * and the empty view is gone.
 */
package com.ralrevel.dating.feature.visitors;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * J11: the members who viewed the user's profile, newest first; none shows the empty view, and a
 * new visitor's push refreshes the list.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorsTest {

    @Before
    public void setUp() {
        Screens.resetServer();
    }

    @Test
    public void visitorsShowNewestFirst() throws Exception {
        RestApiImpl server = new RestApiImpl();
        // dave registers but never visits, so the list must leave him out.
        Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        LoggedUser bob = Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 33);
        LoggedUser carl = Screens.register("carl", Gender.MALE, TargetGender.FEMALE, 35);
        Screens.register("dave", Gender.MALE, TargetGender.FEMALE, 35);
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_visitors);
        final View empty = main.findViewById(android.R.id.empty);
        // Waits for the empty view, so the list has loaded once before any visit exists.
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });

        server.notifyProfileVisit(bob.getAuthToken(), "anna");
        server.notifyProfileVisit(carl.getAuthToken(), "anna");
        // bob visits again after carl. That makes bob the newest visitor, and the repeat must not
        // add a second row, so the expected list is bob, then carl.
        server.notifyProfileVisit(bob.getAuthToken(), "anna");
        // The screen is not reopened, so this push, carrying only its tag, is what must bring the
        // new visits into the open list.
        Screens.push(Collections.singletonMap("tag", "NEW_VISITOR"));

        Screens.awaitUsernames(Screens.list(main, android.R.id.list), "bob", "carl");
        assertEquals(View.GONE, empty.getVisibility());
    }

}
