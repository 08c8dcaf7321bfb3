/*
 * Robolectric tests of photo posts seen from the signed-in member's own profile. They cover loving
 * and commenting, the post overview and the lovers dialog, hashtag pages as list and grid, and the
 * gallery. They also cover caption editing with hashtag suggestions and deleting a comment. setUp
 * leaves anna with one post that bob has loved once and commented on once, and every count in the
 * tests starts from there. The UI is reached through openMyProfile and row, which reads post rows
 * from the profile list adapter after its header views. Effects on the server are checked with a
 * separate API client.
 */
package com.ralrevel.dating.feature.profile.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.jestadigital.ilove.api.posts.Post;
import com.jestadigital.ilove.api.posts.PostCommentCriteria;
import com.jestadigital.ilove.api.posts.PostsCriteria;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.photos.PhotoEditActivity;
import com.ralrevel.dating.feature.profile.posts.tags.UserTagsActivity;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.ui.PullableGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * J25: loving, commenting, who loved a photo, its comments, the gallery, tags and hashtags; then
 * the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    private LoggedUser anna;
    private LoggedUser bob;
    /**
     * The post made in setUp; its id addresses loves and comments on the server.
     */
    private Post post;

    @Before
    public void setUp() throws Exception {
        Screens.resetServer();
        anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        bob = Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 32);
        post = Screens.post(anna, "Sunset at the #beach");
        RestApiImpl server = new RestApiImpl();
        // Bob's love and comment give the starting counts of 1 love and 1 comment.
        server.postLove(bob.getAuthToken(), anna.getProfile().getPermalink(), post.getId());
        server.postComment(bob.getAuthToken(), anna.getProfile().getPermalink(), post.getId(), "Lovely!");
    }

    @Test
    public void aPhotoIsLovedCommentedAndShowsItsCommentsAndLovers() throws Exception {
        MainActivity main = openMyProfile();
        View row = row(main, 0);
        TextView loves = (TextView) row.findViewById(R.id.photo_loving_count);
        assertEquals("1 love", loves.getText().toString());

        // Anna's own love raises the count from 1 to 2 and shows the loved toast.
        Screens.click(row.findViewById(R.id.photo_loving_button));
        assertEquals("2 loves", loves.getText().toString());
        assertEquals(main.getString(R.string.photo_loved_toast), ShadowToast.getTextOfLatestToast());

        Screens.click(row.findViewById(R.id.photo_comments_button));
        Dialog input = Screens.dialog();
        assertTrue(input instanceof PostCommentInputDialog);
        ((TextView) input.findViewById(R.id.photo_comments_input)).setText("Thank you");
        // Sending closes the dialog and raises the row's count from 1 to 2 comments.
        Screens.click(input.findViewById(R.id.photo_comments_input_send));
        assertFalse(input.isShowing());
        assertEquals("2 comments", ((TextView) row.findViewById(R.id.photo_comments_count)).getText().toString());

        Screens.click(row.findViewById(R.id.post_image));
        final PostOverviewActivity overview = Screens.next(PostOverviewActivity.class);
        final ListView comments = (ListView) overview.findViewById(R.id.post_overview_comments);
        // Comments load after the overview opens; once both are there they are expected oldest
        // first, Lovely! then Thank you.
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return comments.getAdapter().getCount() == 2;
            }
        });
        assertEquals("Lovely!", Screens.text(comments.getAdapter().getView(0, null, comments), R.id.photo_comment_text));
        assertEquals("Thank you", Screens.text(comments.getAdapter().getView(1, null, comments), R.id.photo_comment_text));

        // Tapping the count in the overview's status bar opens the lovers dialog, whose list is
        // polled until both lovers, bob and anna, are in it.
        Screens.click(overview.findViewById(R.id.post_overview_statusbar).findViewById(R.id.photo_loving_count));
        Dialog lovers = Screens.dialog();
        assertTrue(lovers instanceof PostLoversDialog);
        final TwoWayView list = (TwoWayView) lovers.findViewById(R.id.photo_loves_list);
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        assertEquals("2 loves", text(lovers.findViewById(R.id.post_loves_count)));
    }

    @Test
    public void aHashtagOpensItsPostsAsListOrGridAndTheGalleryPicksAPhoto() throws Exception {
        // There are three posts now; newest first they are Morning run, Dinner and Sunset, and two
        // of them carry #beach.
        Screens.post(anna, "Dinner");
        Screens.post(anna, "Morning run on the #beach");
        MainActivity main = openMyProfile();

        // Row 0 is the Morning run post, and clicking its hashtag link opens the tag page.
        Screens.clickLink((TextView) row(main, 0).findViewById(R.id.post_image_caption));
        UserTagsActivity tag = Screens.next(UserTagsActivity.class);
        ListView list = Screens.list(tag, R.id.tag_posts_list);
        // Both #beach posts, without header or footer rows.
        assertEquals(2, count(list));
        GridView grid = ((PullableGridView) tag.findViewById(R.id.tag_posts_grid)).getRefreshableView();
        Screens.click(tag, R.id.tags_grid_view);
        assertEquals(View.VISIBLE, tag.findViewById(R.id.tag_posts_grid).getVisibility());
        assertEquals(View.GONE, tag.findViewById(R.id.tag_posts_list).getVisibility());
        View cell = grid.getAdapter().getView(1, null, grid);
        // Grid cells have no caption view, so findViewById returns null.
        assertEquals(null, cell.findViewById(R.id.post_image_caption));

        // Grid item 1 is the older #beach post, Sunset.
        Screens.clickItem(grid, 1);
        PostOverviewActivity overview = Screens.next(PostOverviewActivity.class);
        assertEquals("Sunset at the #beach", Screens.text(overview, R.id.post_overview_caption));

        // Menu item 1 of the overview opens the gallery.
        shadowOf(overview).clickMenuItem(1);
        PostGalleryActivity gallery = Screens.next(PostGalleryActivity.class);
        ListView rows = gallery.getListView();
        // Three photos at two per row make 2 rows: row 0 holds Morning run and Dinner, and row 1
        // holds only Sunset.
        assertEquals(2, rows.getAdapter().getCount());
        // The last row holds one photo: a row of two reused for it is as high as a new one.
        final View two = rows.getAdapter().getView(0, null, rows);
        final View one = rows.getAdapter().getView(1, null, rows);
        // Waits until the right image of the two-photo row has loaded and the one-photo row has
        // layout params, so the two heights can be compared.
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) two.findViewById(R.id.post_gallery_row_image_right)).getDrawable() != null
                        && one.getLayoutParams() != null;
            }
        });
        // Passes the two-photo row as convert view for the one-photo row; the await holds until
        // its height matches that of the freshly built row.
        final View reused = rows.getAdapter().getView(1, two, rows);
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return reused.getLayoutParams().height == one.getLayoutParams().height;
            }
        });
        // The right image of row 0 is Dinner; picking it returns to the overview, which then shows
        // that post.
        Screens.click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.post_gallery_row_image_right));
        Screens.returnResult(gallery, overview);
        assertEquals("Dinner", Screens.text(overview, R.id.post_overview_caption));
    }

    @Test
    public void anEditedCaptionIsSuggestedHashtagsAndSavedAsANewPhoto() throws Exception {
        MainActivity main = openMyProfile();
        Screens.click(row(main, 0).findViewById(R.id.post_image));
        PostOverviewActivity overview = Screens.next(PostOverviewActivity.class);
        // Menu item 2 opens the photo editor holding the current caption.
        shadowOf(overview).clickMenuItem(2);
        PhotoEditActivity edit = Screens.next(PhotoEditActivity.class);
        final MultiAutoCompleteTextView caption = (MultiAutoCompleteTextView) edit.findViewById(R.id.photo_edit_caption);
        assertEquals("Sunset at the #beach", caption.getText().toString());

        caption.setText("Back at the #");
        // The cursor goes to the end so the appended be extends the # token being typed.
        caption.setSelection(caption.length());
        caption.append("be");
        // Only one hashtag, beach, starts with be, so the adapter is polled until it holds one
        // suggestion.
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return caption.getAdapter().getCount() == 1;
            }
        });
        caption.showDropDown();
        // The suggestion list sits in the private mPopup field of AutoCompleteTextView and is read
        // here by reflection.
        ListView suggestions = ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(caption, "mPopup")).getListView();
        Screens.clickItem(suggestions, 0);
        // Choosing the suggestion completes the token and adds a trailing space; the caption shown
        // after saving has no trailing space.
        assertEquals("Back at the #beach ", caption.getText().toString());

        // The save button is polled until it is enabled, and only then clicked.
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return edit.findViewById(R.id.photo_edit_save).isEnabled();
            }
        });
        Screens.click(edit, R.id.photo_edit_save);
        Screens.returnResult(edit, overview);
        assertEquals("Back at the #beach", Screens.text(overview, R.id.post_overview_caption));
        // Two posts are on the server: the original from setUp and the edited caption saved as a
        // new one.
        assertEquals(2, new RestApiImpl().posts(anna.getAuthToken(), anna.getProfile().getPermalink(),
                PostsCriteria.newCriteria()).getPosts().size());
    }

    @Test
    public void aLoveShowsTheServersCountAndTheAuthorMayDeleteAComment() throws Exception {
        LoggedUser carl = Screens.register("carl", Gender.MALE, TargetGender.FEMALE, 34);
        MainActivity main = openMyProfile();
        View row = row(main, 0);
        // carl's love comes after the row is built, when the row knows only of 1 love; anna's tap
        // then shows 3, the server's count, rather than 2.
        new RestApiImpl().postLove(carl.getAuthToken(), anna.getProfile().getPermalink(), post.getId());
        TextView loves = (TextView) row.findViewById(R.id.photo_loving_count);
        Screens.click(row.findViewById(R.id.photo_loving_button));
        assertEquals("3 loves", loves.getText().toString());
        // A second tap unloves the post: 2 loves and the unloved toast.
        Screens.click(row.findViewById(R.id.photo_loving_button));
        assertEquals("2 loves", loves.getText().toString());
        assertEquals(main.getString(R.string.photo_unloved_toast), ShadowToast.getTextOfLatestToast());

        Screens.click(row.findViewById(R.id.post_image));
        PostOverviewActivity overview = Screens.next(PostOverviewActivity.class);
        final ListView comments = (ListView) overview.findViewById(R.id.post_overview_comments);
        // Waits for the first laid-out comment row, bob's, and returns its delete menu view, or
        // null until that row exists.
        View bobsComment = Screens.await(new Callable<View>() {
            public View call() {
                return comments.getChildAt(0) == null ? null : comments.getChildAt(0).findViewById(R.id.photo_comment_delete_menu);
            }
        });
        // Anna wrote the post, so bob's comment shows her a delete menu.
        assertEquals(View.VISIBLE, bobsComment.getVisibility());
        Screens.click(bobsComment);
        ListView menu = ((android.app.AlertDialog) Screens.dialog()).getListView();
        assertEquals(main.getString(R.string.delete), menu.getAdapter().getItem(0).toString());
        // Delete is the first menu entry; choosing it removes the only comment on the server.
        Screens.clickItem(menu, 0);
        assertEquals(0, new RestApiImpl().postComments(anna.getAuthToken(), anna.getProfile().getPermalink(),
                post.getId(), PostCommentCriteria.newCriteria()).getComments().size());
        // With no comments left, position 0 of the list is the empty-state text.
        assertEquals(main.getString(R.string.post_comments_empty), text(comments.getAdapter().getView(0, null, comments)));
    }

    private MainActivity openMyProfile() {
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_my_profile);
        return main;
    }

    /**
     * The row of my profile's post at this position.
     */
    private static View row(Activity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.my_profile_user_posts);
        // Offsets by the header count, so position 0 is the newest post.
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    private static int count(ListView list) {
        // Post count without the header and footer rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
