/*
 * Plays the passion match game as anna through the main screen, against three members set up
 * before each test: anna and carl share two passions, bob none, and carl has posted once. drag
 * sends touch events across a card. The fraction of the card width it moves decides between a tap,
 * no vote, a like and a pass. find and shows search the visible view tree for a text. The tests
 * check the order of cards, the flip between front and back, the favorite a like leaves on the
 * server, the matches dialog, and that a player without a photo is first asked to upload one.
 */
package com.ralrevel.dating.feature.passionmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.photos.PhotoUploadActivity;
import com.ralrevel.dating.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * J26: the passion match game, a card per profile, front and back, like or pass by a drag, the
 * matches dialog and the empty state; then the rules the game rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class PassionMatchTest {

    /**
     * Registered in setUp; their auth tokens and permalinks let the tests set and check server
     * state directly through RestApiImpl.
     */
    private LoggedUser anna;
    private LoggedUser bob;
    private LoggedUser carl;

    @Before
    public void setUp() throws Exception {
        Screens.resetServer();
        // Their ages reappear in card titles such as "carl, 34".
        anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        bob = Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 32);
        carl = Screens.register("carl", Gender.MALE, TargetGender.FEMALE, 34);
        RestApiImpl server = new RestApiImpl();
        // Passions 1 and 2 go to both anna and carl, so carl shares two with anna and bob none.
        for (int passion = 1; passion <= 2; passion++) {
            server.addPassion(anna.getAuthToken(), passion);
            server.addPassion(carl.getAuthToken(), passion);
        }
        // carl's one post is what the back of his card later counts as its single photo.
        Screens.post(carl, "Me");
    }

    @Test
    public void cardsFlipAndAMutualLikeShowsTheMatchUntilNoneAreLeft() throws Exception {
        // anna posts here; the second test leaves her without a post, and there the card asks for
        // a photo first.
        Screens.post(anna, "Me at home");
        // bob already favorites anna, so anna liking bob later makes it mutual and brings up the
        // matches dialog.
        new RestApiImpl().addToFavorites(bob.getAuthToken(), anna.getProfile().getPermalink());
        MainActivity main = open();

        // Most shared passions first
        assertEquals("carl, 34", Screens.text(main, R.id.passion_match_card_title));
        View front = main.findViewById(R.id.passion_match_card_front_view);
        // A drag of 0 is a tap, which flips the card to its back.
        drag(front, 0);
        View back = main.findViewById(R.id.passion_match_card_back_view);
        assertEquals(View.VISIBLE, back.getVisibility());
        // The passions row fills later, so the test waits for its adapter before counting the two
        // shared passions.
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((TwoWayView) back.findViewById(R.id.passion_match_card_passions)).getAdapter() != null;
            }
        });
        assertEquals(2, ((TwoWayView) back.findViewById(R.id.passion_match_card_passions)).getAdapter().getCount());
        assertEquals(1, ((TwoWayView) back.findViewById(R.id.passion_match_card_photos)).getAdapter().getCount());
        // A tap on the back turns the card to its front again.
        Screens.click(back);
        assertEquals(View.VISIBLE, front.getVisibility());

        // Dragging right by 0.4 of the width likes carl: bob's card follows, and carl is now
        // anna's favorite on the server.
        drag(front, 0.4f);
        assertEquals("bob, 32", Screens.text(main, R.id.passion_match_card_title));
        assertTrue(new RestApiImpl().profileOf(anna.getAuthToken(), carl.getProfile().getPermalink()).isFavorited());

        // Liking bob, who favorites anna, shows the matches dialog; once it is closed no card is
        // left and the front shows the empty hint.
        drag(front, 0.4f);
        Dialog match = Screens.dialog();
        assertTrue(match instanceof PassionMatchMatchesDialog);
        Screens.click(match.findViewById(R.id.passion_match_matches_close));
        assertFalse(match.isShowing());
        assertTrue(shows(main.findViewById(R.id.passion_match_card_front_view),
                main.getString(R.string.passion_match_empty_profiles_hint)));
    }

    @Test
    public void withoutAPhotoTheCardAsksForOneAndAShortDragVotesNothingWhileADragLeftPasses() throws Exception {
        final MainActivity main = open();
        View cards = main.findViewById(R.id.passion_match_card_front_view);
        // Without a photo the front shows the photo-required hint instead of a card.
        assertTrue(shows(cards, main.getString(R.string.passion_match_profile_photo_required_to_play_hint)));

        // The card's link picks a photo; once it is uploaded the game starts
        assertTrue(shows(cards, main.getString(R.string.photo_upload_link)));
        // The link starts a picker; answering it with a generated image file opens the upload
        // screen, and saving there starts the game.
        Screens.click(find(cards, main.getString(R.string.photo_upload_link)));
        Screens.answer(main, Screens.nextIntent(), Activity.RESULT_OK, new Intent().setData(Screens.imageFile(0xff3366cc)));
        PhotoUploadActivity upload = Screens.next(PhotoUploadActivity.class);
        Screens.click(upload, R.id.photo_edit_save);
        Screens.returnResult(upload, main);
        Screens.await(new Callable<Boolean>() {
            public Boolean call() {
                return "carl, 34".equals(Screens.text(main, R.id.passion_match_card_title));
            }
        });

        View front = main.findViewById(R.id.passion_match_card_front_view);
        // A drag of 0.2 of the width ends without a vote, so carl's card stays.
        drag(front, 0.2f);
        assertEquals("carl, 34", Screens.text(main, R.id.passion_match_card_title));
        // A drag left by 0.4 passes: bob's card follows, carl is not favorited, and the server
        // lists one passion match profile left for anna.
        drag(front, -0.4f);
        assertEquals("bob, 32", Screens.text(main, R.id.passion_match_card_title));
        assertFalse(new RestApiImpl().profileOf(anna.getAuthToken(), carl.getProfile().getPermalink()).isFavorited());
        assertEquals(1, new RestApiImpl().passionMatchProfiles(anna.getAuthToken()).size());
    }

    /**
     * Signs anna in and opens the game from the side navigation; both tests play as her.
     */
    private MainActivity open() {
        final MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_passion_match);
        return main;
    }

    /**
     * Drags the card sideways by this part of its width and lets go; 0 is a tap.
     */
    private static void drag(View card, float part) {
        // Presses at the centre; a non-zero part adds moves halfway and to the end, where the up
        // lands, so part 0 presses and releases on the spot. With width 400 and part 0.4 the
        // finger goes 200, 280, 360.
        long start = SystemClock.uptimeMillis();
        float x = card.getWidth() / 2f;
        float y = card.getHeight() / 2f;
        float to = x + part * card.getWidth();
        card.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        if (part != 0) {
            card.dispatchTouchEvent(MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_MOVE, (x + to) / 2, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_MOVE, to, y, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(start, start + 30, MotionEvent.ACTION_UP, to, y, 0));
        // Screens.idle runs before returning so callers can assert on what the release set off.
        Screens.idle();
    }

    private static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /**
     * The shown text view under the root that reads the text, or null.
     */
    private static View find(View root, String text) {
        // A hidden view is skipped with all it holds, so text on the hidden face of a card is not
        // found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
