/*
 * Tests the username lookup screen opened from the main screen's menu. A typed query and a
 * submitted one both fill the result list. Results come sorted case-insensitively and page by
 * page, and a tapped row opens that member's profile. An empty query empties the list, and a query
 * with no hits shows the empty view. find walks the view tree to reach the SearchView in the
 * action bar, and awaitCount waits for the list to reach a given size.
 */
package com.ralrevel.dating.feature.matches.username;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.profile.ProfileActivity;
import com.ralrevel.dating.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * J10: looking a member up by username, as the user types and on submit, page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class UsernameLookupTest {

    @Before
    public void setUp() {
        Screens.resetServer();
    }

    @Test
    public void resultsComeAsTheUserTypesAndOnSubmitPageByPage() {
        Screens.register("mark", Gender.MALE, TargetGender.FEMALE, 30);
        // Registers sun24 down to sun00, the reverse of alphabetical order, so the sort check
        // below tells sorting apart from registration order.
        for (int i = 24; i >= 0; i--) {
            Screens.register(String.format("sun%02d", i), Gender.FEMALE, TargetGender.MALE, 30);
        }
        // Sunny only matches Sun if case is ignored, giving 26 hits: 25 sunNN plus Sunny.
        Screens.register("Sunny", Gender.FEMALE, TargetGender.MALE, 30);
        Screens.register("sara", Gender.FEMALE, TargetGender.MALE, 30);
        MainActivity main = Screens.signIn("mark");
        shadowOf(main).clickMenuItem(R.id.matches_menu_username_lookup);
        UsernameLookupActivity lookup = Screens.next(UsernameLookupActivity.class);
        SearchView search = find(lookup.getWindow().getDecorView(), SearchView.class);
        final ListView list = Screens.list(lookup, R.id.username_lookup_list);

        // A query that is not submitted still lists results, and sa finds only sara.
        search.setQuery("sa", false);
        Screens.awaitUsernames(list, "sara");

        search.setQuery("Sun", true);
        // The first page holds 20 of the 26 hits, already in case-insensitive order.
        List<String> page = awaitCount(list, 20);
        List<String> sorted = new ArrayList<String>(page);
        java.util.Collections.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, page);
        assertTrue(page.contains("sun24"));

        // Showing row 19, the last of the page, loads the remaining 6.
        list.setSelection(19);
        awaitCount(list, 26);

        String tapped = Screens.usernames(list).get(2);
        // Position 3 is clicked for the name read at index 2; the title check below shows both
        // point to the same member.
        list.performItemClick(null, 3, 0);
        Screens.idle();
        ProfileActivity profile = Screens.next(ProfileActivity.class);
        assertEquals(tapped, profile.getSupportActionBar().getTitle().toString());

        // Clearing the query empties the list.
        search.setQuery("", false);
        Screens.idle();
        assertEquals(0, Screens.usernames(list).size());
        search.setQuery("nobody", true);
        final View empty = lookup.findViewById(R.id.username_lookup_list_empty);
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** The view of the type in the screen, the action bar's included. */
    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first and returns the first match in child order, the view itself before
        // its children, or null when nothing in the tree has the type.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The callable returns null while the size differs and the names once there are exactly count
     * of them; await hands those names back.
     */
    private static List<String> awaitCount(final ListView list, final int count) {
        return Screens.await(new Callable<List<String>>() {
            public List<String> call() {
                List<String> names = Screens.usernames(list);
                return names.size() == count ? names : null;
            }
        });
    }
}
