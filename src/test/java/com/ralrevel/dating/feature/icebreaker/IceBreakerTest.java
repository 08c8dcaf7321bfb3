/*
 * Robolectric tests of ice breakers sent from anna to bob on a reset server. From the thread, anna
 * picks the second of three ice breakers, the first two free and the third at 5 credits; the wink
 * is confirmed by a toast, shown in the thread, opens a dialog when its image is tapped, and
 * reaches bob with its text. From the profile's wink button, the paid one without credits shows an
 * alert whose confirmation opens the credits screen.
 */
package com.ralrevel.dating.feature.icebreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.communication.Message;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.communication.CommunicationThreadActivity;
import com.ralrevel.dating.feature.communication.CommunicationThreadImageIceBreakerDialog;
import com.ralrevel.dating.freemium.CreditsDetailsActivityHost;
import com.ralrevel.dating.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J17: winking with an ice breaker, from the thread and from the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class IceBreakerTest {

    /**
     * Kept so the test can read the wink as bob received it.
     */
    private LoggedUser bob;

    @Before
    public void setUp() {
        Screens.resetServer();
        Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        bob = Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 32);
    }

    @Test
    public void aPickedIceBreakerIsSentReturnedToTheThreadAndPreviewed() throws Exception {
        Screens.click(Screens.openProfile(Screens.signIn("anna"), "bob"), R.id.profile_send_message_button_bar);
        CommunicationThreadActivity thread = Screens.next(CommunicationThreadActivity.class);
        Screens.click(thread, R.id.communication_thread_ice_breaker);
        IceBreakerPickerActivity picker = Screens.next(IceBreakerPickerActivity.class);
        AdapterView<?> iceBreakers = Screens.rows(picker, R.id.ice_breaker_list, 3);
        // The credit labels of the three rows: two free and one costing 5.
        assertEquals("Free Free 5", credits(iceBreakers, 0) + " " + credits(iceBreakers, 1) + " " + credits(iceBreakers, 2));

        // The second ice breaker, a free one.
        Screens.clickItem(iceBreakers, 1);
        Screens.click(picker, R.id.ice_breaker_send);
        assertEquals("Your wink was sent", ShadowToast.getTextOfLatestToast());
        // The picker's result is returned to the thread, which then shows the wink as its one
        // message.
        Screens.returnResult(picker, thread);
        ListView messages = Screens.awaitCount((ListView) thread.findViewById(R.id.communication_thread_list), 1);
        assertTrue(((Message) messages.getItemAtPosition(0)).getType().isIceBreaker());

        // Tapping the wink's image opens the ice breaker image dialog.
        Screens.click(messages.getAdapter().getView(0, null, messages).findViewById(R.id.conversation_image));
        assertTrue(Screens.dialog() instanceof CommunicationThreadImageIceBreakerDialog);
        // Bob's first page of messages with anna holds the question of the chosen ice breaker.
        Message received = new RestApiImpl().messages(bob.getAuthToken(), "anna", 1).getMessages().get(0);
        assertEquals("What was the best trip you ever made?", received.getText());
    }

    @Test
    public void aPaidIceBreakerWithoutCreditsOffersTheCreditsScreen() {
        Screens.click(Screens.openProfile(Screens.signIn("anna"), "bob"), R.id.profile_send_wink_button_bar);
        IceBreakerPickerActivity picker = Screens.next(IceBreakerPickerActivity.class);
        // The third ice breaker, the one that costs 5 credits.
        Screens.clickItem(Screens.rows(picker, R.id.ice_breaker_list, 3), 2);
        Screens.click(picker, R.id.ice_breaker_send);

        assertEquals("You do not have enough credits for this.", Screens.alertMessage());
        Screens.confirm();
        Intent credits = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreditsDetailsActivityHost.class.getName(), credits.getComponent().getClassName());
        // The source is given here as a literal key and value, unlike the constants used in the
        // thread tests.
        assertEquals("IceBreaker/Fillupnow", credits.getStringExtra("interception_source"));
    }

    /**
     * Renders one row and returns its credits label, "Free" or a number.
     */
    private static String credits(AdapterView<?> list, int position) {
        return Screens.text(list.getAdapter().getView(position, null, list), R.id.ice_breaker_row_credits);
    }
}
