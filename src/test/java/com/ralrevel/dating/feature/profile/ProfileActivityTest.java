/*
 * Robolectric tests for the profile pager opened from the match list in the main activity. The
 * first test seeds the server with the signed-in member, 22 men who match her and some content for
 * bob. It then checks one profile page, the delayed visit record, the chevrons, the pager growing
 * at its last item and the read-only info screen. The second test checks that going back from a
 * profile leaves the match list as it was. Asynchronous results are polled with Screens.await, and
 * the delay before a visit counts is passed by advancing the main looper.
 */
package com.ralrevel.dating.feature.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.profile.info.ProfileInfoActivity;
import com.ralrevel.dating.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * J13: a profile opened from the matches, with its header and posts, the pager that swipes on and
 * loads the next page, the recorded visit, and the info screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Before
    public void setUp() {
        Screens.resetServer();
    }

    @Test
    public void profilesSwipeOnLoadMoreRecordTheVisitAndShowTheirInfo() throws Exception {
        RestApiImpl server = new RestApiImpl();
        // anna is the viewer; carl, the 20 numbered men and bob are all men seeking women, 22
        // profiles in all.
        Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        LoggedUser carl = Screens.register("carl", Gender.MALE, TargetGender.FEMALE, 40);
        for (int i = 0; i < 20; i++) {
            Screens.register("man" + i, Gender.MALE, TargetGender.FEMALE, 35);
        }
        // bob registers last and is expected to be first in anna's matches.
        final LoggedUser bob = Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 33);
        Screens.post(bob, "At the beach");
        Screens.post(bob, "On the mountain");
        // Answers open question 1, which is expected to be the only entry in bob's interview on
        // the info screen.
        server.updateOpenQuestionAnswer(bob.getAuthToken(), 1, "Bad puns");
        // Credits are bought before carl sends gift 1 to bob; the info screen must then list one
        // received gift.
        Screens.buyCredits(carl);
        server.sendVirtualGift(carl.getAuthToken(), bob.getProfile().getPermalink(), 1);

        MainActivity main = Screens.signIn("anna");
        ListView matches = Screens.list(main, android.R.id.list);
        assertEquals("bob", Screens.usernames(matches).get(0));
        ProfileActivity profile = Screens.openProfile(main, "bob");
        final ViewPager pager = (ViewPager) profile.findViewById(R.id.pager);

        assertEquals("bob", profile.getSupportActionBar().getTitle().toString());
        final View page = Screens.profilePage(profile, "bob");
        assertTrue(((TextView) page.findViewById(R.id.profile_user_tag)).getText().toString().startsWith("33"));
        // Bob's two posts load after the page shows, so the wrapped adapter's count, which leaves
        // out the header and footer, is polled until it reaches 2.
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter posts = ((ListView) page.findViewById(R.id.profile_user_posts)).getAdapter();
                return ((HeaderViewListAdapter) posts).getWrappedAdapter().getCount() == 2;
            }
        });
        // At the first profile there is nothing to the left, so only the right chevron is visible.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.profile_chevron_left).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_chevron_right).getVisibility());

        // The visit counts two seconds after the profile shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The server is polled until bob's visitor list holds exactly one entry, anna.
        Screens.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                List<UserProfile> visitors = new RestApiImpl().visitors(bob.getAuthToken()).getUserProfiles();
                return visitors.size() == 1 && "anna".equals(visitors.get(0).getUsername());
            }
        });

        // The right chevron moves the pager to item 1, and the title follows the second username
        // in the match list.
        Screens.click(profile, R.id.profile_chevron_right);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Screens.usernames(matches).get(1), profile.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_chevron_left).getVisibility());

        // The pager first holds 20 profiles; moving to item 19, the last, must load the rest,
        // giving 22: carl, the 20 numbered men and bob.
        assertEquals(20, pager.getAdapter().getCount());
        pager.setCurrentItem(19);
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter().getCount() == 22;
            }
        });

        pager.setCurrentItem(0);
        // Back to bob at item 0; idling lets the pager settle before his page is looked up again.
        Screens.idle();
        Screens.click(Screens.profilePage(profile, "bob").findViewById(R.id.profile_activity_header_info));
        ProfileInfoActivity info = Screens.next(ProfileInfoActivity.class);
        assertEquals("bob", ((TextView) info.findViewById(R.id.profile_user_name)).getText().toString());
        ViewGroup interview = (ViewGroup) info.findViewById(R.id.profile_interview_container);
        // Only one question was answered, so the interview container holds a single child.
        assertEquals(1, interview.getChildCount());
        assertEquals("Bad puns", ((TextView) interview.findViewById(R.id.profile_info_interview_answer)).getText().toString());
        assertEquals(1, ((TwoWayView) info.findViewById(R.id.profile_info_received_gifts_list)).getAdapter().getCount());
        // The interested-in value is only checked for being non-empty.
        assertTrue(((TextView) info.findViewById(R.id.profile_about_general_info_im_interested_in_value)).length() > 0);
    }

    /** Back from a profile without a choice: the matches resume as they were. */
    @Test
    public void backFromAProfileWithoutAChoiceKeepsTheMatches() {
        Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 33);
        MainActivity main = Screens.signIn("anna");
        ProfileActivity profile = Screens.openProfile(main, "bob");
        // Back is pressed without choosing anything, and the result is then handed to the main
        // activity.
        profile.onBackPressed();
        Screens.returnResult(profile, main);
        // The match list still holds only bob, the one man registered in this test.
        assertEquals(java.util.Arrays.asList("bob"), Screens.usernames(Screens.list(main, android.R.id.list)));
    }
}
