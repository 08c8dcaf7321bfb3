/*
 * Checks, through CachedApiImpl, the order in which the server returns the messages of a thread
 * and the conversations of a list. anna, bob and dora make each other favourites before writing.
 * bob's thread with anna must list their three messages newest first. anna's conversation list
 * must put dora's newer, unread conversation before bob's, with exactly two entries.
 */
package com.ralrevel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.communication.Message;
import com.jestadigital.ilove.api.login.AuthToken;
import com.ralrevel.dating.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * J15 and J16: the server's order of threads and conversations, through the app's Api,
 * CachedApiImpl.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

    /**
     * JUnit makes a new test object for each test, so nothing kept by this cache carries over
     * between tests.
     */
    private final CachedApiImpl api = new CachedApiImpl();
    private AuthToken anna;

    @Before
    public void setUp() {
        Screens.resetServer();
        anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30).getAuthToken();
    }

    /**
     * A thread shows the latest message first; the conversations list, the latest conversation.
     */
    @Test
    public void messagesComeLatestFirst() throws Exception {
        AuthToken bob = Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 32).getAuthToken();
        api.addToFavorites(anna, "bob");
        api.addToFavorites(bob, "anna");
        api.sendMessage(anna, "bob", "hi bob");
        api.sendMessage(bob, "anna", "hi anna");
        api.sendMessage(anna, "bob", "how are you?");
        AuthToken dora = Screens.register("dora", Gender.FEMALE, TargetGender.FEMALE, 30).getAuthToken();
        api.addToFavorites(dora, "anna");
        api.addToFavorites(anna, "dora");
        // dora writes last, so hers is anna's latest conversation.
        api.sendMessage(dora, "anna", "hello");

        List<String> thread = new ArrayList<String>();
        for (Message message : api.messages(bob, "anna", 1).getMessages()) {
            thread.add(message.getSenderPermalink() + ": " + message.getText());
        }
        // The messages were sent by anna, then bob, then anna, and the thread lists them in
        // reverse.
        assertEquals("[anna: how are you?, bob: hi anna, anna: hi bob]", thread.toString());

        List<Message> conversations = api.conversations(anna, 1).getMessages();
        assertEquals("dora", conversations.get(0).getOtherUserProfile().getPermalink());
        assertTrue(conversations.get(0).isUnread());
        assertEquals("bob", conversations.get(1).getOtherUserProfile().getPermalink());
        assertEquals(2, conversations.size());
    }
}
