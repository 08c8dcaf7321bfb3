/*
 * Tests the virtual gift flow between two registered members, anna and bob. anna opens bob's
 * profile and reaches the gift picker, either through the info screen or from the button bar. The
 * tests check the grid of gifts and their prices, the toast and the server's record after a send,
 * and the gift's preview in the message thread. They also check a picker left by the home button,
 * and the alert and credits screen shown when she has too few credits. Each step waits on Screens
 * helpers for the next activity or for a list to fill, so the order of clicks and waits matters.
 */
package com.ralrevel.dating.feature.virtualgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.communication.CommunicationThreadActivity;
import com.ralrevel.dating.feature.communication.CommunicationThreadImageVirtualGiftDialog;
import com.ralrevel.dating.feature.profile.ProfileActivity;
import com.ralrevel.dating.feature.profile.info.ProfileInfoActivity;
import com.ralrevel.dating.freemium.CreditsDetailsActivityHost;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.ui.PullableGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J18: sending a virtual gift, which costs credits.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualGiftTest {

    private LoggedUser anna;

    @Before
    public void setUp() {
        Screens.resetServer();
        // anna is kept because later steps need her auth token and her credits; bob is only ever
        // looked up by name.
        anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 32);
    }

    @Test
    public void aGiftSentFromTheProfileJoinsTheReceivedGiftsAndIsPreviewedInTheThread() throws Exception {
        // Without bought credits the send would end in the not-enough-credits alert, as in the
        // last test.
        Screens.buyCredits(anna);
        ProfileActivity profile = Screens.openProfile(Screens.signIn("anna"), "bob");
        Screens.click(profile, R.id.profile_activity_header_info);
        ProfileInfoActivity info = Screens.next(ProfileInfoActivity.class);
        Screens.click(info, R.id.profile_info_received_gifts_send);
        VirtualGiftPickerActivity picker = Screens.next(VirtualGiftPickerActivity.class);
        // Waits until the three gifts have loaded into the grid inside the pullable view before
        // reading them.
        GridView gifts = Screens.awaitCount(((PullableGridView) picker.findViewById(R.id.virtual_gift_list)).getRefreshableView(), 3);
        // The three prices are joined in grid order, so both the values and their order are
        // checked: 5, then 10, then 20.
        assertEquals("5 10 20", credits(gifts, 0) + " " + credits(gifts, 1) + " " + credits(gifts, 2));

        Screens.clickItem(gifts, 0);
        assertEquals("Your gift was sent", ShadowToast.getTextOfLatestToast());
        // Delivers the picker's result to the info screen, and that result is what brings its
        // received-gifts list to one entry.
        Screens.returnResult(picker, info);
        assertEquals(1, ((TwoWayView) info.findViewById(R.id.profile_info_received_gifts_list)).getCount());
        // Checks the server too: bob's profile, read with anna's token, now holds one received
        // gift.
        assertEquals(1, new RestApiImpl().profileOf(anna.getAuthToken(), "bob").getReceivedVirtualGifts().size());

        Screens.click(profile, R.id.profile_send_message_button_bar);
        CommunicationThreadActivity thread = Screens.next(CommunicationThreadActivity.class);
        // Waits until the thread shows one row, the sent gift.
        ListView messages = Screens.rows(thread, R.id.communication_thread_list, 1);
        // A fresh row view is built from the adapter and its image clicked; the dialog this opens
        // must be the gift preview.
        Screens.click(messages.getAdapter().getView(0, null, messages).findViewById(R.id.conversation_image));
        assertTrue(Screens.dialog() instanceof CommunicationThreadImageVirtualGiftDialog);
    }

    @Test
    public void theGiftPickerLeftWithoutAGiftChangesNothing() {
        Screens.click(Screens.openProfile(Screens.signIn("anna"), "bob"), R.id.profile_activity_header_info);
        ProfileInfoActivity info = Screens.next(ProfileInfoActivity.class);
        Screens.click(info, R.id.profile_info_received_gifts_send);
        VirtualGiftPickerActivity picker = Screens.next(VirtualGiftPickerActivity.class);
        // Leaving by the home button returns no gift, so the info screen's list must stay empty
        // after the result is delivered.
        shadowOf(picker).clickMenuItem(android.R.id.home);
        Screens.returnResult(picker, info);
        assertEquals(0, ((TwoWayView) info.findViewById(R.id.profile_info_received_gifts_list)).getCount());
    }

    @Test
    public void tooFewCreditsForAGiftOffersTheCreditsScreen() {
        // This time the picker is opened from the profile's button bar, and anna has bought no
        // credits.
        Screens.click(Screens.openProfile(Screens.signIn("anna"), "bob"), R.id.profile_send_virtual_gift_button_bar);
        VirtualGiftPickerActivity picker = Screens.next(VirtualGiftPickerActivity.class);
        Screens.clickItem(Screens.awaitCount(((PullableGridView) picker.findViewById(R.id.virtual_gift_list)).getRefreshableView(), 3), 0);

        assertEquals("You do not have enough credits for this.", Screens.alertMessage());
        Screens.confirm();
        Intent credits = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreditsDetailsActivityHost.class.getName(), credits.getComponent().getClassName());
        // The extra tells the credits screen which screen sent the user there.
        assertEquals("VirtualGift/Fillupnow", credits.getStringExtra("interception_source"));
    }

    private static String credits(GridView grid, int position) {
        // Builds the row view for the position afresh from the adapter and reads its credits
        // label, so it works even for rows not yet laid out.
        return Screens.text(grid.getAdapter().getView(position, null, grid), R.id.virtual_gift_row_credits);
    }
}
