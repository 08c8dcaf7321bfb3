/*
 * Robolectric tests for the signed-in member's own profile page in the main activity, whose posts
 * ListView has the profile header at adapter position 0 and the posts after the header views.
 * Posts are created on the server with Screens.post before open signs in and picks the profile
 * from the side menu, so the page is built from what is already stored. The helpers header, post
 * and posts read views straight from the list adapter by position rather than from laid-out
 * children. MyProfileInfoTest also uses header to reach the info button.
 */
package com.ralrevel.dating.feature.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.profile.posts.PostOverviewActivity;
import com.ralrevel.dating.testing.Screens;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * J21: my profile shows my header, picture and posts; then its rules: the header without a
 * picture, the empty state, and the posts page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    private LoggedUser anna;

    @Before
    public void setUp() {
        Screens.resetServer();
        anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
    }

    @Test
    public void myProfileShowsMyHeaderAndMyPostsNewestFirst() {
        // Posted in this order, so newest first puts At the lake at post 0 and First day in town
        // at post 1.
        Screens.post(anna, "First day in town");
        Screens.post(anna, "At the lake");
        MainActivity main = open();

        assertEquals("anna", main.getSupportActionBar().getTitle());
        View header = header(main);
        assertEquals("anna", Screens.text(header, R.id.profile_user_name));
        // The tag is expected to show the age given at registration, 30.
        assertEquals("30", Screens.text(header, R.id.profile_user_tag));
        // Two posts give a photo count of 2; no friends were added, hence 0.
        assertEquals("2", Screens.text(header, R.id.my_profile_activity_header_photos));
        assertEquals("0", Screens.text(header, R.id.my_profile_activity_header_friends));
        assertEquals(View.GONE, header.findViewById(R.id.my_profile_user_profile_image_upload_notice).getVisibility());
        assertEquals("At the lake", Screens.text(post(main, 0), R.id.post_image_caption));
        assertEquals("First day in town", Screens.text(post(main, 1), R.id.post_image_caption));

        // The header opens my photos at the latest
        Screens.click(header);
        assertEquals("At the lake", Screens.text(Screens.next(PostOverviewActivity.class), R.id.post_overview_caption));
    }

    @Test
    public void withoutPostsTheHeaderAsksForAPhotoAndTheEmptyStateShows() {
        MainActivity main = open();
        View header = header(main);
        assertEquals(View.VISIBLE, header.findViewById(R.id.my_profile_user_profile_image_upload_notice).getVisibility());
        // With no posts, the first position after the header is the empty-state row.
        assertEquals(View.VISIBLE, post(main, 0).findViewById(R.id.my_profile_user_posts_empty).getVisibility());

        Screens.click(header);
        // Without photos the header fires a chooser intent instead of opening the post overview.
        Intent pick = Screens.nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
    }

    @Test
    public void postsComePageByPage() {
        // 21 posts are more than one page: the first load is expected to bring 12, and the rest
        // come with the next page.
        for (int i = 1; i <= 21; i++) {
            Screens.post(anna, "Photo " + i);
        }
        // As on a phone, where a list keeps no selection that would scroll it to its end
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        final MainActivity main = open();
        final ListView list = (ListView) main.findViewById(R.id.my_profile_user_posts);
        assertEquals(12, posts(list));
        // Showing the last row asks for the next page
        assertEquals("Photo 10", Screens.text(post(main, 11), R.id.post_image_caption));
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return posts(list) == 21;
            }
        });
        // After the second page all 21 posts are present, with the oldest, Photo 1, at position
        // 20.
        assertEquals("Photo 1", Screens.text(post(main, 20), R.id.post_image_caption));
    }

    private MainActivity open() {
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_my_profile);
        return main;
    }

    private static int posts(ListView list) {
        // Counts posts only: for example, with one header, one footer and 12 posts the adapter
        // reports 14, which gives 12.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View header(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.my_profile_user_posts);
        // Adapter position 0 is the header row of the posts list, built here without a convert
        // view.
        return list.getAdapter().getView(0, null, list);
    }

    private static View post(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.my_profile_user_posts);
        // Skips the header views so position 0 is the first post, or the empty-state row when
        // there are none.
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }
}
