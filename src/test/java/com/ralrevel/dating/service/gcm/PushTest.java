/*
 * Exercises the app's push handling against the in-memory server: registration of the device, then
 * pushes built as the push service would deliver them. Each test checks the unread counters in
 * SharedPreferenceUtils and the notifications in the shadow NotificationManager. Through
 * clicked(), it also checks the intent that a notification's content intent starts. NEW_MESSAGE
 * pushes count as conversations unless an open thread already shows them, and a NEW_FAVORITE push
 * counts as an in-app notification.
 */
package com.ralrevel.dating.service.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.communication.CommunicationFragment;
import com.ralrevel.dating.feature.communication.CommunicationThreadActivity;
import com.ralrevel.dating.feature.inappnotifications.InAppNotificationsFragment;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.util.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * J20: the device registers for pushes, and a push becomes a notification, a bus event and, on a
 * click, its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final RestApiImpl server = new RestApiImpl();
    private LoggedUser bob;

    @Before
    public void setUp() {
        // Every test starts from an empty server with anna, who signs in, and bob, whose token
        // sends her messages.
        Screens.resetServer();
        Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        bob = Screens.register("bob", Gender.MALE, TargetGender.FEMALE, 32);
    }

    @Test
    public void theServersMessagePushIsCountedNotifiedAndItsClickOpensTheConversations() throws Exception {
        final MainActivity main = Screens.signIn("anna");
        // Runs the GCM intent service that signing in started. The await then polls until the
        // registrar marks the device registered on the server, so the server holds the
        // registration id that the push below is checked against.
        Screens.runServices(GoogleCloudMessagingIntentService.class);
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GCMRegistrar.isRegisteredOnServer(main);
            }
        });
        server.sendIceBreaker(bob.getAuthToken(), "anna", 1);
        // The server records the push it sent for the ice breaker, and its registration id must
        // match the one the device registered.
        RestApiImpl.Push push = RestApiImpl.getPushes().get(0);
        assertEquals(GCMRegistrar.getRegistrationId(main), push.getRegistrationId());

        // no screen shows messages: the main screen counts it and has it shown as a notification
        Screens.push(push.getData());
        assertEquals("1", ((TextView) main.findViewById(R.id.people_side_navigation_messages_bluepill)).getText().toString());
        Notification notification = notification();
        assertEquals("Hi! Your profile made me smile.", shadowOf(notification).getContentText().toString());

        // Clicking the notification opens a new MainActivity whose intent no longer carries the
        // tracking extra. Showing the conversations brings the unread count from 1 back to 0.
        notification.contentIntent.send();
        Screens.idle();
        MainActivity opened = Screens.next(MainActivity.class);
        assertFalse("the opening is tracked once", opened.getIntent().hasExtra("_analytics_tracking_"));
        Screens.rows(opened, R.id.communication_conversations, 1);
        assertEquals(0, SharedPreferenceUtils.getUnreadConversationCount(opened));
    }

    @Test
    public void aMessageThatItsOpenThreadShowsIsNeitherCountedNorNotified() throws Exception {
        // The ice breaker is sent before sign-in, so the thread opened from bob's profile already
        // lists one message.
        server.sendIceBreaker(bob.getAuthToken(), "anna", 1);
        Screens.click(Screens.openProfile(Screens.signIn("anna"), "bob"), R.id.profile_send_message_button_bar);
        CommunicationThreadActivity thread = Screens.next(CommunicationThreadActivity.class);
        ListView messages = Screens.rows(thread, R.id.communication_thread_list, 1);

        // Sent to the server before the push so the thread's list can show it. The list reaching 2
        // rows with no count and no notification shows that the open thread took the push.
        server.sendIceBreaker(bob.getAuthToken(), "anna", 2);
        Screens.push(message("bob", "What was the best trip you ever made?"));
        Screens.awaitCount(messages, 2);
        assertEquals(0, SharedPreferenceUtils.getUnreadConversationCount(thread));
        assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());
    }

    @Test
    public void withTheAppClosedAMessageIsCountedAndItsNotificationOpensTheConversations() {
        // No activity was started, and a null message_text makes the notification use a generic
        // text.
        Screens.push(message("bob", null));
        assertEquals(1, SharedPreferenceUtils.getUnreadConversationCount(app));
        assertEquals("You have a new message", shadowOf(notification()).getContentText().toString());
        assertEquals(CommunicationFragment.class, clicked().getSerializableExtra(MainActivity.TARGET));
    }

    @Test
    public void anyOtherTagIsAnInAppNotificationAndADestinationIsOpenedAsALink() {
        Map<String, String> favorite = new HashMap<String, String>();
        favorite.put("tag", "NEW_FAVORITE");
        favorite.put("alert", "bob added you to favorites");
        favorite.put("destination", "ilove://open?redirect=/users/bob");
        Screens.push(favorite);
        assertEquals(1, SharedPreferenceUtils.getUnreadInAppNotificationCount(app));
        assertEquals(0, SharedPreferenceUtils.getUnreadConversationCount(app));
        assertEquals("bob added you to favorites", shadowOf(notification()).getContentText().toString());
        Intent link = clicked();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("ilove://open?redirect=/users/bob", link.getDataString());

        // Without a destination the click targets the in-app notifications screen instead, and
        // notification() still finds exactly one notification after this second push.
        favorite.remove("destination");
        Screens.push(favorite);
        assertEquals(InAppNotificationsFragment.class, clicked().getSerializableExtra(MainActivity.TARGET));
    }

    /**
     * Builds NEW_MESSAGE push data from the sender to anna with a fixed message_id. The text may
     * be null, which is stored as a null extra.
     */
    private static Map<String, String> message(String from, String text) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("tag", "NEW_MESSAGE");
        data.put("message_id", "7");
        data.put("sender_permalink", from);
        data.put("receiver_permalink", "anna");
        data.put("message_text", text);
        return data;
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification notification() {
        // Fails unless exactly one notification is posted, so every caller also checks that a push
        // did not post twice.
        assertEquals(1, shadowOf(manager()).getAllNotifications().size());
        return shadowOf(manager()).getAllNotifications().get(0);
    }

    /**
     * The activity that a click on the notification starts.
     */
    private Intent clicked() {
        try {
            // PendingIntent.send throws a checked CanceledException, which is wrapped here so
            // callers need no throws clause.
            notification().contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Screens.idle();
        // The intent is read from the application's shadow after idling, without creating the
        // activity it names.
        return shadowOf(app).getNextStartedActivity();
    }
}
