/*
 * Robolectric tests of anna's conversations screen. In setUp bob and then carol send anna a free
 * ice breaker, so each test starts with two unread conversations, carol's on top. Rows are read
 * through row(), which renders an adapter view and turns the unread mark into a text suffix. The
 * tests open a thread and come back, post an IncomingMessageEvent on the application bus for a
 * known and then a new sender, and delete a conversation with a long press.
 */
package com.ralrevel.dating.feature.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.ImageNoStyleUri;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.communication.MessageType;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.util.ApplicationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J15: the conversations, newest first with the unread ones marked, and what changes them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

    /**
     * Used to set up messages and to check the other side's conversations.
     */
    private final RestApiImpl server = new RestApiImpl();
    private LoggedUser bob;
    private LoggedUser carol;

    @Before
    public void setUp() throws Exception {
        Screens.resetServer();
        Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        bob = Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 32);
        carol = Screens.register("carol", Gender.FEMALE, TargetGender.BOTH, 28);
        // ice breakers 1 and 2 are free
        server.sendIceBreaker(bob.getAuthToken(), "anna", 1);
        // Carol winks after bob, which is why her conversation is at position 0 in the tests.
        server.sendIceBreaker(carol.getAuthToken(), "anna", 2);
    }

    @Test
    public void conversationsShowNewestFirstUnreadMarkedAndATapOpensTheThread() {
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_messages);
        // Waits for the two rows and returns the list.
        ListView list = Screens.rows(main, R.id.communication_conversations, 2);
        assertEquals("carol: Sent you a wink (unread)", row(list, 0));
        assertEquals("bob: Sent you a wink (unread)", row(list, 1));

        // Position 1 is bob's older conversation.
        Screens.clickItem(list, 1);
        CommunicationThreadActivity thread = Screens.next(CommunicationThreadActivity.class);
        Screens.rows(thread, R.id.communication_thread_list, 1);
        assertEquals("bob", thread.getSupportActionBar().getTitle());

        // back on the list, read again: bob's conversation is read now
        thread.finish();
        // Resuming the main screen reloads the list: bob's row has lost its unread mark, while
        // carol's, not opened, keeps it.
        Screens.comeBack(main);
        assertEquals("bob: Sent you a wink", row(list, 1));
        assertEquals("carol: Sent you a wink (unread)", row(list, 0));
    }

    @Test
    public void anIncomingMessageTopsItsConversationUnreadAndOneFromSomeoneNewReloads() throws Exception {
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_messages);
        ListView list = Screens.rows(main, R.id.communication_conversations, 2);

        // A text message from bob to anna with no image.
        IncomingMessageEvent event = new IncomingMessageEvent(9, "bob", "anna", "Dinner tonight?", MessageType.MESSAGE,
                new ImageNoStyleUri(null));
        ApplicationUtils.getBus(main).post(event);
        Screens.idle();
        // A consumed event shows that the conversations screen handled it.
        assertTrue(event.isConsumed());
        // a text after bob's wink: the row shows the text, as a reload would
        assertEquals("bob: Dinner tonight? (unread)", row(list, 0));
        // Still two rows: bob's existing conversation is updated and moved to the top, not added
        // as a new row.
        assertEquals(2, list.getCount());

        LoggedUser dave = Screens.register("dave", Gender.MALE, TargetGender.FEMALE, 35);
        // The wink is stored on the server first, so the reload caused by the event finds dave's
        // conversation.
        server.sendIceBreaker(dave.getAuthToken(), "anna", 1);
        ApplicationUtils.getBus(main).post(new IncomingMessageEvent(10, "dave", "anna", null, MessageType.ICE_BREAKER,
                new ImageNoStyleUri(null)));
        // Dave has no row yet, so his event makes the list reload, and the test waits for a third
        // row.
        Screens.awaitCount(list, 3);
        assertEquals("dave: Sent you a wink (unread)", row(list, 0));
    }

    @Test
    public void aLongPressDeletesTheConversationOnceConfirmed() throws Exception {
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_messages);
        ListView list = Screens.rows(main, R.id.communication_conversations, 2);
        // The long-click listener is called directly, with no view, on position 1, which is bob's
        // conversation.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        assertEquals("Delete your conversation with bob?", Screens.alertMessage());
        Screens.confirm();
        // Deletion runs after the confirmation and asynchronously, so the test waits for the count
        // to drop.
        Screens.awaitCount(list, 1);
        assertEquals("carol: Sent you a wink (unread)", row(list, 0));
        // for anna only
        assertEquals(1, server.conversations(bob.getAuthToken(), 1).getMessages().size());
    }

    /**
     * A conversation row as "name: preview", marked when unread.
     */
    private static String row(ListView list, int position) {
        // A fresh view with no view to reuse, so it reflects the adapter's current data.
        View row = list.getAdapter().getView(position, null, list);
        // A row counts as unread when its container has a background; read rows have none.
        boolean unread = row.findViewById(R.id.communication_conversation_row).getBackground() != null;
        // For example, carol's unread wink gives "carol: Sent you a wink (unread)".
        return Screens.text(row, R.id.conversation_username) + ": " + Screens.text(row, R.id.conversation_preview)
                + (unread ? " (unread)" : "");
    }
}
