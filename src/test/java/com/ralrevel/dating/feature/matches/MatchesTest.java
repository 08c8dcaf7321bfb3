/*
 * Drives the matches screen in Robolectric on a server reset before each test. Each test registers
 * members with a gender, a target gender, an age and sometimes a place, signs one in and reads
 * back the usernames listed. Two tests change location, age range, distance and genders on the
 * criteria screen, hand its result back to the main activity and check which members reload. One
 * test drives UserProfilesAdapter directly with a PageLoader that only records the pages asked
 * for, to pin down when the next page is requested. The helpers build pages of profiles and turn
 * an age into a touch x on the age bar.
 */
package com.ralrevel.dating.feature.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jestadigital.ilove.api.Pagination;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.GeoLocation;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfileImpl;
import com.jestadigital.ilove.api.domain.UserProfilesImpl;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.matches.criteria.AgeRangeSeekBar;
import com.ralrevel.dating.feature.matches.criteria.LocationSelectorActivity;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.ui.loader.PageLoader;
import com.ralrevel.dating.ui.userprofile.UserProfilesAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * J8 and J9: the matches of the current criteria page by page, and the criteria screen that
 * changes them; then the rules of paging (a page asked for once as the last row shows, none after
 * the last, no profile listed twice) and of the gender criteria.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchesTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one registers its own members on a reset server.
        Screens.resetServer();
    }

    @Test
    public void matchesComePageByPageAndOpenTheProfile() {
        Screens.register("mark", Gender.MALE, TargetGender.FEMALE, 30);
        // Twenty-five women who look for men, aged 25 to 34 by i % 10 (woman7 is 32, woman13 is
        // 28), more than one page of 20 holds.
        for (int i = 0; i < 25; i++) {
            Screens.register("woman" + i, Gender.FEMALE, TargetGender.MALE, 25 + i % 10);
        }
        // tom shares mark's gender and lisa looks for women; the counts of 20 and 25 below hold
        // only if neither is listed.
        Screens.register("tom", Gender.MALE, TargetGender.FEMALE, 30);
        Screens.register("lisa", Gender.FEMALE, TargetGender.FEMALE, 30);
        MainActivity main = Screens.signIn("mark");
        final ListView list = Screens.list(main, android.R.id.list);
        // The first page holds 20 and opens with woman24, the last registered, so the list runs
        // newest first.
        assertEquals(20, Screens.usernames(list).size());
        assertEquals("woman24", Screens.usernames(list).get(0));

        // The next page comes as the end of the list shows.
        list.setSelection(19);
        // Selecting row 19, the last of the first page, brings the second page, so the test waits
        // until the 20 rows have become 25.
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.usernames(list).size() == 25;
            }
        });
        // woman0, registered first, closes the list at index 24.
        assertEquals("woman0", Screens.usernames(list).get(24));

        // The profile screen's action bar title is the opened member's username.
        assertEquals("woman21", Screens.openProfile(main, "woman21").getSupportActionBar().getTitle().toString());
    }

    @Test
    public void criteriaAreSavedAndTheMatchesReload() {
        // Only berlin and older are registered at these coordinates, which decides the distance
        // filter below.
        GeoLocation berlin = new GeoLocation(52.52, 13.40);
        Screens.register("mark", Gender.MALE, TargetGender.FEMALE, 30);
        Screens.register("young", Gender.FEMALE, TargetGender.MALE, 21);
        Screens.register("near", Gender.FEMALE, TargetGender.MALE, 35);
        Screens.register("berlin", Gender.FEMALE, TargetGender.MALE, 35, berlin);
        Screens.register("older", Gender.FEMALE, TargetGender.MALE, 60, berlin);
        MainActivity main = Screens.signIn("mark");
        // With the starting criteria all four women match mark, whatever their age or place.
        Screens.awaitUsernames(Screens.list(main, android.R.id.list), "near", "young", "older", "berlin");

        MatchesCriteriaActivity criteria = openCriteria(main);
        // The search location: a place found by name, Berlin in Germany of the two Berlins.
        Screens.click(criteria, R.id.search_criteria_location);
        LocationSelectorActivity selector = Screens.next(LocationSelectorActivity.class);
        final AutoCompleteTextView place = (AutoCompleteTextView) selector.findViewById(R.id.location_selector_location_autocomplete);
        place.setText("Berl");
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return place.getAdapter().getCount() == 2;
            }
        });
        // The autocomplete offers two Berlins; the test takes whichever of index 0 or 1 carries
        // the country code DE.
        int germany = "DE".equals(((Address) place.getAdapter().getItem(0)).getCountryCode()) ? 0 : 1;
        // Calls the item click listener with that position, as a tap on the suggestion would.
        place.getOnItemClickListener().onItemClick(null, null, germany, germany);
        // The home button closes the selector, and returnResult hands its result to the criteria
        // screen, which then names the place.
        shadowOf(selector).clickMenuItem(android.R.id.home);
        Screens.returnResult(selector, criteria);
        final TextView location = (TextView) criteria.findViewById(R.id.search_criteria_location);
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return location.getText().toString().contains("Berlin");
            }
        });
        // A rotation keeps the picked place.
        criteria = Screens.recreate(criteria);
        assertTrue(Screens.text(criteria, R.id.search_criteria_location).contains("Berlin"));
        AgeRangeSeekBar ages = (AgeRangeSeekBar) criteria.findViewById(R.id.age_seekbar);
        // The thumb at 18 moves to 25 and the one at 99 to 45, so the range is 25 to 45, as the
        // labels confirm.
        drag(ages, 18, 25);
        drag(ages, 99, 45);
        assertEquals("25", Screens.text(criteria, R.id.age_min_label));
        assertEquals("45", Screens.text(criteria, R.id.age_max_label));
        ((SeekBar) criteria.findViewById(R.id.distance_seekbar)).setProgress(2);
        // Progress 2 on the distance bar reads as 100 km.
        assertEquals("100 km", Screens.text(criteria, R.id.distance_value));
        criteria.onBackPressed();
        Screens.returnResult(criteria, main);
        // With ages 25 to 45 and 100 km around Berlin, only berlin (35) is left: young is 21,
        // older is 60, and near is not at the Berlin coordinates.
        Screens.awaitUsernames(Screens.list(main, android.R.id.list), "berlin");

        // Reopening the criteria shows the saved values, so they outlast the screen that set them.
        MatchesCriteriaActivity again = openCriteria(main);
        assertEquals("25", Screens.text(again, R.id.age_min_label));
        assertEquals("45", Screens.text(again, R.id.age_max_label));
        assertEquals("100 km", Screens.text(again, R.id.distance_value));
        // Dragging the thumb at 25 moves the minimum to 40, so the range becomes 40 to 45 and
        // berlin, at 35, drops out, leaving no match.
        drag((AgeRangeSeekBar) again.findViewById(R.id.age_seekbar), 25, 40);
        again.onBackPressed();
        Screens.returnResult(again, main);
        Screens.awaitUsernames(Screens.list(main, android.R.id.list));
        // An empty result shows the list's empty view.
        assertEquals(View.VISIBLE, main.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void genderAndTargetGendersFilterTheMatches() {
        Screens.register("mark", Gender.MALE, TargetGender.FEMALE, 30);
        Screens.register("amy", Gender.FEMALE, TargetGender.MALE, 30);
        Screens.register("bea", Gender.FEMALE, TargetGender.BOTH, 30);
        Screens.register("cid", Gender.MALE, TargetGender.BOTH, 30);
        Screens.register("dan", Gender.MALE, TargetGender.MALE, 30);
        MainActivity main = Screens.signIn("mark");
        // mark is a man looking for women; of the others only amy and bea, women who look for men
        // or both, match him.
        Screens.awaitUsernames(Screens.list(main, android.R.id.list), "bea", "amy");

        MatchesCriteriaActivity criteria = openCriteria(main);
        CheckBox guys = (CheckBox) criteria.findViewById(R.id.search_criteria_target_gender_guys);
        Screens.click(guys);
        assertTrue("the last target gender stays", guys.isChecked());
        Screens.click(criteria, R.id.search_criteria_target_gender_girls);
        Screens.click(criteria, R.id.search_criteria_gender_male);
        criteria.onBackPressed();
        Screens.returnResult(criteria, main);
        // After these clicks only cid, a man who looks for both genders, is listed; dan, a man who
        // looks for men, is not.
        Screens.awaitUsernames(Screens.list(main, android.R.id.list), "cid");
    }

    @Test
    public void theNextPageIsAskedForOnceAsTheLastRowShowsAndNoneAfterTheLast() {
        // The adapter runs on its own, outside any screen, with a PageLoader that only records the
        // page numbers asked for.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ListView parent = new ListView(activity);
        final List<Integer> asked = new ArrayList<Integer>();
        UserProfilesAdapter adapter = new UserProfilesAdapter(activity);
        adapter.setPageLoader(new PageLoader() {
            @Override
            public void loadPage(int page) {
                asked.add(page);
            }
        });
        // Page 1 holds members 1 to 20 and says more follow; row 18 asks nothing, row 19, the
        // last, asks for page 2, and showing row 19 again does not ask a second time.
        adapter.addAll(page(1, 1, 20, true));
        adapter.getView(18, null, parent);
        assertEquals(Collections.emptyList(), asked);
        adapter.getView(19, null, parent);
        adapter.getView(19, null, parent);
        assertEquals(Arrays.asList(2), asked);

        // Page 2 overlaps the first by one profile, which a new sign-up pushed down.
        adapter.addAll(page(2, 20, 25, false));
        // Members 20 to 25 are six profiles, but the count goes from 20 to 25 only, so member20,
        // already listed, is not added again.
        assertEquals(25, adapter.getCount());
        adapter.getView(24, null, parent);
        // Page 2 says no more follow, so reaching its last row, 24, asks for no page 3.
        assertEquals(Arrays.asList(2), asked);
    }

    /**
     * Builds a page of female members first to last inclusive, all dated at the epoch, with a
     * Pagination whose flag the adapter reads as more pages following.
     */
    private static UserProfilesImpl page(int number, int first, int last, boolean more) {
        List<UserProfile> profiles = new ArrayList<UserProfile>();
        for (int id = first; id <= last; id++) {
            profiles.add(new UserProfileImpl(id, "member" + id, "member" + id, Gender.FEMALE, new Date(0)));
        }
        return new UserProfilesImpl(profiles, new Pagination(number, more, 25));
    }

    /**
     * Opens the criteria through the main screen's filter menu item and returns the activity it
     * starts.
     */
    private static MatchesCriteriaActivity openCriteria(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.matches_menu_filter);
        return Screens.next(MatchesCriteriaActivity.class);
    }

    /** Drags the thumb at one age to another, as a finger does. */
    private static void drag(AgeRangeSeekBar bar, int from, int to) {
        // The three events share one down time; the move and the up follow 50 and 100 ms later at
        // the target x and a fixed y of 10, so the thumb is released where it was dragged.
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x(bar, from), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x(bar, to), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x(bar, to), 10, 0));
    }

    /**
     * Maps an age to an x between thumb centres inset by a 12 dp radius, ages 18 to 99 over 81
     * steps; with width 500, no padding and density 1, age 45 gives 12 + 476 × 27 / 81 ≈ 170.7.
     */
    private static float x(AgeRangeSeekBar bar, int age) {
        float radius = 12 * bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + radius;
        float right = bar.getWidth() - bar.getPaddingRight() - radius;
        return left + (right - left) * (age - 18) / 81f;
    }
}
