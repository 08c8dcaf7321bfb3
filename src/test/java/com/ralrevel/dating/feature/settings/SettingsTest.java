/*
 * Robolectric tests that sign in the member registered in setUp and drive each settings screen.
 * Each test reaches the screen it needs through openSettings and, for the password and email
 * screens, openAccount. It then checks the result twice: on the screen through the Screens
 * helpers, and on the server by reading settings with the member's auth token through RestApiImpl.
 * The server is reset before each test, so the outbox and the received log inspected here only
 * hold what that test caused.
 */
package com.ralrevel.dating.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.UserSettingsAttributeBuilder;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.settings.about.AboutActivity;
import com.ralrevel.dating.feature.settings.blockages.BlockedProfilesActivity;
import com.ralrevel.dating.feature.settings.email.ChangeEmailActivity;
import com.ralrevel.dating.feature.settings.email.ChangeEmailConfirmActivity;
import com.ralrevel.dating.feature.settings.feedback.FeedbackActivity;
import com.ralrevel.dating.feature.settings.notifications.NotificationsCenterActivity;
import com.ralrevel.dating.feature.settings.password.ChangePasswordActivity;
import com.ralrevel.dating.feature.settings.privatemode.PrivateModeActivity;
import com.ralrevel.dating.freemium.CreditsDetailsActivityHost;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.util.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * J30 to J34: the settings screens of a signed-in member, and what each one saves on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Application context; the password test uses it to clear the saved auth token, which signs
     * the app out locally.
     */
    private Application application;
    /**
     * Member registered fresh for every test; its auth token lets tests read and write settings on
     * the server directly, without going through a screen.
     */
    private LoggedUser anna;

    @Before
    public void setUp() {
        // The reset comes before the registration, so the member is added to a server state that
        // no earlier test has touched.
        Screens.resetServer();
        application = RuntimeEnvironment.getApplication();
        anna = Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
    }

    @Test
    public void everySettingsEntryOpensItsScreen() {
        SettingsActivity settings = openSettings();
        // A freshly registered member shows two credits, and the private mode state widget is
        // hidden rather than gone.
        assertEquals("2", Screens.text(settings, R.id.settings_credits_widget_credits));
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.settings_privatemode_widget_state).getVisibility());
        // Each row pairs a preference key with the screen class its click must start; the untyped
        // array is why the loop below casts both values.
        Object[][] entries = { { "settings_notifications_center", NotificationsCenterActivity.class },
                { "settings_credits", CreditsDetailsActivityHost.class }, { "settings_privatemode", PrivateModeActivity.class },
                { "settings_blocked_profiles", BlockedProfilesActivity.class }, { "settings_feedback", FeedbackActivity.class },
                { "settings_about", AboutActivity.class } };
        // Every click is made on the same SettingsActivity. asSubclass throws ClassCastException
        // if a row names a class that is not an Activity.
        for (Object[] entry : entries) {
            Screens.clickPreference(settings, (String) entry[0]);
            Screens.next(((Class<?>) entry[1]).asSubclass(Activity.class));
        }
        // The password and email entries sit on the account sub-screen, not on the top-level
        // settings list.
        AccountSettingsActivity account = openAccount(settings);
        Screens.clickPreference(account, "settings_change_password");
        Screens.next(ChangePasswordActivity.class);
        Screens.clickPreference(account, "settings_change_email");
        Screens.next(ChangeEmailActivity.class);
    }

    @Test
    public void aNewEmailChangesOnceTheLinkMailedToItIsOpened() {
        // A second member is registered so that one of the addresses submitted below is already
        // taken on the server.
        Screens.register("ben", Gender.MALE, TargetGender.FEMALE, 30);
        AccountSettingsActivity account = openAccount(openSettings());
        Screens.clickPreference(account, "settings_change_email");
        ChangeEmailActivity change = Screens.next(ChangeEmailActivity.class);
        assertEquals("anna@example.com", Screens.text(change, R.id.settings_change_email_new_email));

        // The three submits hit three different checks: a malformed address is caught on the field
        // itself, a taken address comes back from the server as an alert, and a free address only
        // triggers the confirmation mail.
        submitEmail(change, "anna@");
        assertEquals("This email is not valid.", Screens.error(change, R.id.settings_change_email_new_email));
        submitEmail(change, "ben@example.com");
        assertEquals("This email is already registered.", Screens.alertMessage());
        // The alert is dismissed before the next submit, so the next alertMessage check reads the
        // dialog that submit opens.
        Screens.dialog().dismiss();
        submitEmail(change, "anna@new.example");
        assertEquals("We have sent a confirmation link to your new email.", Screens.alertMessage());
        // Submitting alone does not change the address on the server; it only changes once the
        // mailed link is opened.
        assertEquals("anna@example.com", email());

        RestApiImpl.Mail mail = RestApiImpl.getOutbox().get(0);
        assertEquals("anna@new.example", mail.getTo());
        Screens.openLink(mail.getBody().replaceAll("(?s).*?(\\S+://\\S+).*", "$1"));
        // Opening the link starts the confirm screen, which then hands over to the settings screen
        // before the address is checked again.
        Screens.next(ChangeEmailConfirmActivity.class);
        Screens.next(SettingsActivity.class);
        assertEquals("anna@new.example", email());
    }

    @Test
    public void aPasswordIsCheckedHereThenOnTheServerAndTheNewOneSignsIn() {
        AccountSettingsActivity account = openAccount(openSettings());
        Screens.clickPreference(account, "settings_change_password");
        ChangePasswordActivity change = Screens.next(ChangePasswordActivity.class);
        // With every field empty, one click reports both the missing current password and the
        // missing new password.
        Screens.click(change, R.id.settings_change_password_submit);
        assertEquals("Please enter your password.", Screens.error(change, R.id.settings_change_password_current_password));
        assertEquals("Please enter a new password.", Screens.error(change, R.id.settings_change_password_new_password));

        Screens.type(change, R.id.settings_change_password_current_password, "wrong-one");
        Screens.type(change, R.id.settings_change_password_new_password, "newsecret1");
        Screens.type(change, R.id.settings_change_password_new_password_confirmation, "newsecret2");
        // The confirmation mismatch is reported even though the current password is wrong, so the
        // match is checked before anything is sent.
        Screens.click(change, R.id.settings_change_password_submit);
        assertEquals("The two passwords do not match.", Screens.error(change, R.id.settings_change_password_new_password_confirmation));

        Screens.type(change, R.id.settings_change_password_new_password_confirmation, "newsecret1");
        Screens.click(change, R.id.settings_change_password_submit);
        // The wrong current password is only caught by the server; the error lands on the
        // current-password field and the screen stays open.
        assertEquals("Your current password is wrong.", Screens.error(change, R.id.settings_change_password_current_password));
        assertFalse(change.isFinishing());

        Screens.type(change, R.id.settings_change_password_current_password, Screens.PASSWORD);
        Screens.click(change, R.id.settings_change_password_submit);
        // The change finishes asynchronously, so the test polls until the activity is finishing
        // before it reads the toast.
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return change.isFinishing();
            }
        });
        assertEquals("Your password was changed", ShadowToast.getTextOfLatestToast());
        // Clearing the token signs the app out, so the sign-in that follows can only succeed if
        // the server now accepts the new password.
        SharedPreferenceUtils.saveAuthToken(application, null);
        Screens.signIn("anna", "newsecret1");
    }

    @Test
    public void notificationTogglesLoadFromTheSettingsAndSaveThere() {
        // The weekly-matches email notification is turned off on the server before the screen
        // opens, so its unchecked box proves the toggles are loaded from the server.
        new RestApiImpl().settingsUpdate(anna.getAuthToken(),
                UserSettingsAttributeBuilder.newBuilder().set("notifications", "email:weekly_matches", false).build());
        SettingsActivity settings = openSettings();
        Screens.clickPreference(settings, "settings_notifications_center");
        Activity center = Screens.next(NotificationsCenterActivity.class);
        // Each checkbox is tagged with the key of its notification channel, the same key used in
        // the settings update above.
        View toggles = center.findViewById(R.id.settings_notifications_center);
        assertFalse(((CheckBox) toggles.findViewWithTag("email:weekly_matches")).isChecked());
        CheckBox visitors = (CheckBox) toggles.findViewWithTag("email:new_visitor");
        assertTrue(visitors.isChecked());

        // After the tap, the test waits until the server reports email new-visitor notifications
        // off. The mobile new-visitor check then shows that only the tapped channel changed.
        Screens.click(visitors);
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !new RestApiImpl().settings(anna.getAuthToken()).hasEmailNewVisitor();
            }
        });
        assertTrue(new RestApiImpl().settings(anna.getAuthToken()).hasMobileNewVisitor());
        assertFalse(visitors.isChecked());
    }

    @Test
    public void feedbackNeedsATextAndSendsItWithItsTopic() {
        SettingsActivity settings = openSettings();
        Screens.clickPreference(settings, "settings_feedback");
        FeedbackActivity feedback = Screens.next(FeedbackActivity.class);
        // Sending with an empty comment box opens an alert instead of sending anything.
        Screens.click(feedback, R.id.feedback_send_button);
        assertEquals("Please write your comments.", Screens.alertMessage());
        Screens.dialog().dismiss();

        ((Spinner) feedback.findViewById(R.id.feedback_subject)).setSelection(1);
        Screens.type(feedback, R.id.feedback_comments, "The map is slow");
        Screens.click(feedback, R.id.feedback_send_button);
        assertEquals("Thank you for your feedback!", Screens.alertMessage());
        List<String> received = new ArrayList<String>();
        // Only lines that start with "feedback" are kept, so other requests logged by the server
        // can't change the expected single entry.
        for (String line : RestApiImpl.getReceived()) {
            if (line.startsWith("feedback")) {
                received.add(line);
            }
        }
        assertEquals("[feedback from anna: Report a problem - The map is slow]", received.toString());
    }

    /**
     * Signs in afresh on every call and reaches settings through the side navigation, so each test
     * gets a new SettingsActivity.
     */
    private SettingsActivity openSettings() {
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_settings);
        return Screens.next(SettingsActivity.class);
    }

    private AccountSettingsActivity openAccount(SettingsActivity settings) {
        Screens.clickPreference(settings, "settings_account");
        return Screens.next(AccountSettingsActivity.class);
    }

    /**
     * Typing replaces the field's text, so each call submits only the given address and not the
     * prefilled one.
     */
    private static void submitEmail(Activity change, String email) {
        Screens.type(change, R.id.settings_change_email_new_email, email);
        Screens.click(change, R.id.settings_change_email_submit);
    }

    /**
     * Reads the address stored on the server, not what the screen shows, which is how the email
     * test tells a submitted change from a confirmed one.
     */
    private String email() {
        return new RestApiImpl().settings(anna.getAuthToken()).getEmail();
    }
}
