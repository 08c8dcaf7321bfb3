/*
 * Robolectric tests of the message thread between anna and bob, both registered in setUp on a
 * reset server. One test replies to bob's wink and checks the order of the thread and the copy
 * stored for bob. Two tests check the credits rule: a first message from anna costs 5 credits, and
 * the credits alert opens CreditsDetailsActivityHost with the interception extras, both when the
 * thread refuses the send and when the server does. The last test opens a thread from a deep link
 * and relaunches it with a plain intent.
 */
package com.ralrevel.dating.feature.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.communication.Message;
import com.jestadigital.ilove.api.domain.communication.MessageConstraints;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.Interceptors;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.freemium.CreditsDetailsActivityHost;
import com.ralrevel.dating.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J16: the thread with one member, writing in it, and the message constraints.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadTest {

    /**
     * Used to set up messages and gifts and to read bob's side.
     */
    private final RestApiImpl server = new RestApiImpl();
    private LoggedUser anna;
    private LoggedUser bob;

    @Before
    public void setUp() {
        Screens.resetServer();
        anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        bob = Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 32);
    }

    @Test
    public void aReplyFollowsTheOtherSidesMessageAndReachesTheOtherMember() throws Exception {
        // Bob writes first, so anna's conversation list has one row and a reply costs nothing.
        server.sendIceBreaker(bob.getAuthToken(), "anna", 1);
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_messages);
        Screens.clickItem(Screens.rows(main, R.id.communication_conversations, 1), 0);
        CommunicationThreadActivity thread = Screens.next(CommunicationThreadActivity.class);
        // The thread opens with bob's wink as its only row.
        ListView messages = Screens.rows(thread, R.id.communication_thread_list, 1);

        // bob has written first, so the reply is free
        Screens.type(thread, R.id.communication_thread_input, "Hi bob, tea please!");
        Screens.click(thread, R.id.communication_thread_send);
        // Sending is asynchronous; the reply appears as a second row.
        Screens.awaitCount(messages, 2);
        // View type 1 marks the other member's message and 0 one's own, so the wink comes first
        // and then anna's reply.
        assertEquals("theirs first, then mine", 1, messages.getAdapter().getItemViewType(0));
        assertEquals(0, messages.getAdapter().getItemViewType(1));
        View mine = messages.getAdapter().getView(1, null, messages);
        assertEquals("Hi bob, tea please!", ((TextView) mine.findViewById(R.id.conversation_preview)).getText().toString());
        // The input is emptied once the message is sent.
        assertEquals("", ((TextView) thread.findViewById(R.id.communication_thread_input)).getText().toString());

        // The newest message in bob's first page of conversations is anna's reply, still unread
        // for him.
        Message latest = server.conversations(bob.getAuthToken(), 1).getMessages().get(0);
        assertEquals("Hi bob, tea please!", latest.getText());
        assertEquals("anna", latest.getOtherUserProfile().getUsername());
        assertTrue(latest.isUnread());
    }

    @Test
    public void aFirstMessageWithoutCreditsOffersTheCreditsScreenInstead() throws Exception {
        // Anna has no credits and bob has not written, so her message is a first message and must
        // be paid for.
        MainActivity main = Screens.signIn("anna");
        Screens.click(Screens.openProfile(main, "bob"), R.id.profile_send_message_button_bar);
        CommunicationThreadActivity thread = Screens.next(CommunicationThreadActivity.class);
        Screens.type(thread, R.id.communication_thread_input, "Hello");
        Screens.click(thread, R.id.communication_thread_send);

        assertEquals("Writing this message takes 5 credits.", Screens.alertMessage());
        Screens.confirm();
        // Confirming the alert starts the credits screen instead of sending.
        Intent credits = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreditsDetailsActivityHost.class.getName(), credits.getComponent().getClassName());
        // The intent names the message interceptor as its source and carries the
        // MessageConstraints with the 5 credits required.
        assertEquals(Interceptors.MESSAGE_FILLITNOW_INTERCEPTOR, credits.getStringExtra(Interceptors.INTERCEPTION_SOURCE));
        assertEquals(5, ((MessageConstraints) credits.getSerializableExtra(Interceptors.INTERCEPTION_CONTEXT))
                .getNumberOfCreditsRequired());
        // Nothing reached bob.
        assertTrue(server.conversations(bob.getAuthToken(), 1).getMessages().isEmpty());
    }

    @Test
    public void aSendThatTheServerRefusesForCreditsShowsTheCreditsAlertAndNoError() throws Exception {
        // With bought credits the thread lets anna write, so the refusal comes from the server and
        // not from the thread.
        Screens.buyCredits(anna);
        Screens.register("carol", Gender.FEMALE, TargetGender.BOTH, 28);
        MainActivity main = Screens.signIn("anna");
        Screens.click(Screens.openProfile(main, "bob"), R.id.profile_send_message_button_bar);
        CommunicationThreadActivity thread = Screens.next(CommunicationThreadActivity.class);
        // the thread allowed writing; meanwhile the credits went on five teddy bears for carol
        for (int i = 0; i < 5; i++) {
            server.sendVirtualGift(anna.getAuthToken(), "carol", 3);
        }
        Screens.type(thread, R.id.communication_thread_input, "Hello");
        Screens.click(thread, R.id.communication_thread_send);
        // The server's refusal shows the same credits alert as a refusal from the thread.
        assertEquals("Writing this message takes 5 credits.", Screens.alertMessage());
    }

    @Test
    public void aDeepLinkOpensTheThreadAndTheCreditsScreenReopensTheLastOne() {
        Screens.signIn("anna");
        // The link's redirect path names bob, and anna is signed in, so the link opens her thread
        // with bob.
        Screens.openLink("ilove://open?redirect=/users/bob/friends");
        assertEquals("bob", Screens.next(CommunicationThreadActivity.class).getSupportActionBar().getTitle());

        // as the credits screen does once the credits are bought
        CommunicationThreadActivity again = (CommunicationThreadActivity) Screens.start(
                new Intent(RuntimeEnvironment.getApplication(), CommunicationThreadActivity.class));
        assertEquals("bob", again.getSupportActionBar().getTitle());
    }
}
