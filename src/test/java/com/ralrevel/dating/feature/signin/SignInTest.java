/*
 * Robolectric tests that start from the launcher and cover sign-in, password reset and sign-out
 * for a member registered before each test. Sign-in and reset are driven through the Screens
 * helpers from the splash screen. Results are checked through the auth token kept by
 * SharedPreferenceUtils and the CurrentUser instance held by ApplicationUtils. The reset tests
 * read the link from the first mail in the server's outbox, which the server reset in setUp leaves
 * as the only reset mail.
 */
package com.ralrevel.dating.feature.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.login.AuthToken;
import com.ralrevel.dating.R;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.settings.SettingsActivity;
import com.ralrevel.dating.feature.splash.SplashActivity;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.util.ApplicationUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * J2 sign in, J3 forgot password, J6 sign out, from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Application context, used to read and clear the saved auth token and to look up CurrentUser.
     */
    private Application application;

    @Before
    public void setUp() {
        Screens.resetServer();
        Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        application = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aMemberSignsInByEmailAndTheTokenIsSaved() {
        // The member signs in with the email address, yet the saved token carries the username as
        // its permalink.
        Activity signIn = openSignIn();
        Screens.type(signIn, R.id.signin_username, "anna@example.com");
        Screens.type(signIn, R.id.signin_password, Screens.PASSWORD);
        Screens.click(signIn, R.id.signin_button);
        Screens.next(MainActivity.class);
        AuthToken token = SharedPreferenceUtils.getAuthToken(application);
        assertEquals("anna", token.getPermalink());
        // A successful sign-in also loads the profile into CurrentUser, not only the token.
        assertEquals("anna", currentUser().getMyProfile().getUsername());
    }

    @Test
    public void aWrongPasswordShowsTheError() {
        Activity signIn = openSignIn();
        Screens.type(signIn, R.id.signin_username, "anna");
        Screens.type(signIn, R.id.signin_password, "wrong-one");
        Screens.click(signIn, R.id.signin_button);
        // A wrong password opens an alert with the authentication failure text, saves no token and
        // leaves the sign-in screen open.
        assertEquals(signIn.getString(R.string.signin_authentication_failure), Screens.alertMessage());
        assertNull(SharedPreferenceUtils.getAuthToken(application));
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void emptyFieldsShowTheirErrorsOneAtATime() {
        Activity signIn = openSignIn();
        // With both fields empty, only the username gets an error; the password is checked only
        // once a username is filled in.
        Screens.click(signIn, R.id.signin_button);
        assertEquals(signIn.getString(R.string.signin_username_missing), Screens.error(signIn, R.id.signin_username));
        assertNull(Screens.error(signIn, R.id.signin_password));

        Screens.type(signIn, R.id.signin_username, "anna");
        Screens.click(signIn, R.id.signin_button);
        assertEquals(signIn.getString(R.string.signin_password_missing), Screens.error(signIn, R.id.signin_password));
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void theSignUpLinkLeadsToTheRegisterButtons() {
        Activity signIn = openSignIn();
        // The sign-up link leads back to the splash screen, and its email register button then
        // starts the sign-up wizard.
        Screens.clickLink((TextView) signIn.findViewById(R.id.signin_signup_link));
        Activity splash = Screens.next(SplashActivity.class);
        Screens.click(splash, R.id.splash_register_with_email_button);
        Screens.next(com.ralrevel.dating.feature.signup.SignUpFragmentActivity.class);
    }

    @Test
    public void theMailedResetLinkWithANewPasswordSignsIn() {
        // requestReset leaves exactly one reset mail in the outbox, whose link mailedLink
        // extracts.
        requestReset();
        String link = mailedLink();
        Screens.openLink(link);
        Activity confirm = Screens.next(ForgotPasswordConfirmActivity.class);
        Screens.type(confirm, R.id.signin_forgot_password_new_password, "newsecret");
        Screens.type(confirm, R.id.signin_forgot_password_new_password_confirmation, "newsecret");
        Screens.click(confirm, R.id.signin_forgot_password_submit);
        Screens.next(MainActivity.class);
        assertEquals("anna", SharedPreferenceUtils.getAuthToken(application).getPermalink());
    }

    @Test
    public void aWrongCodeShowsTheError() {
        requestReset();
        // Starts the confirm screen directly with the member's permalink and a token that is not
        // the mailed code, so only the server can reject it.
        Activity confirm = Screens.start(new Intent(application, ForgotPasswordConfirmActivity.class)
                .putExtra("permalink", "anna").putExtra("token", "not-the-code"));
        Screens.type(confirm, R.id.signin_forgot_password_new_password, "newsecret");
        Screens.type(confirm, R.id.signin_forgot_password_new_password_confirmation, "newsecret");
        Screens.click(confirm, R.id.signin_forgot_password_submit);
        assertEquals(confirm.getString(R.string.signin_forgot_password_submit_error), Screens.alertMessage());
        // A rejected code shows the error alert and signs nobody in.
        assertNull(SharedPreferenceUtils.getAuthToken(application));
    }

    @Test
    public void theResetFormsCheckTheirFields() {
        Activity signIn = openSignIn();
        Screens.clickLink((TextView) signIn.findViewById(R.id.signin_forgot_password_top_link));
        Activity request = Screens.next(ForgotPasswordRequestActivity.class);
        // An empty request form reuses the username-missing text, shown on the email field.
        Screens.click(request, R.id.signin_forgot_password_submit);
        assertEquals(request.getString(R.string.signin_username_missing), Screens.error(request, R.id.signin_forgot_password_email));

        // A second member is registered within this test, and only that member requests a reset,
        // so the first mail in the outbox is hers.
        Screens.register("annabel", Gender.FEMALE, TargetGender.MALE, 30);
        Screens.type(request, R.id.signin_forgot_password_email, "annabel");
        Screens.click(request, R.id.signin_forgot_password_submit);
        String link = mailedLink();
        Screens.openLink(link);
        Activity confirm = Screens.next(ForgotPasswordConfirmActivity.class);
        // "abc" fails the local length check, so the request never reaches the server.
        Screens.type(confirm, R.id.signin_forgot_password_new_password, "abc");
        Screens.type(confirm, R.id.signin_forgot_password_new_password_confirmation, "abc");
        Screens.click(confirm, R.id.signin_forgot_password_submit);
        assertEquals(confirm.getString(R.string.signup_password_length_too_short),
                Screens.error(confirm, R.id.signin_forgot_password_new_password));
        Screens.type(confirm, R.id.signin_forgot_password_new_password, "newsecret");
        // A confirmation that differs by one letter is caught locally on the confirmation field.
        Screens.type(confirm, R.id.signin_forgot_password_new_password_confirmation, "newsecrets");
        Screens.click(confirm, R.id.signin_forgot_password_submit);
        assertEquals(confirm.getString(R.string.signin_forgot_password_new_password_confirmation_mismatch),
                Screens.error(confirm, R.id.signin_forgot_password_new_password_confirmation));

        // The server's answer lands on the field that its tag names.
        Screens.type(confirm, R.id.signin_forgot_password_new_password, "AnnaBel");
        // The new password differs from the username only in letter case and still counts as the
        // same.
        Screens.type(confirm, R.id.signin_forgot_password_new_password_confirmation, "AnnaBel");
        Screens.click(confirm, R.id.signin_forgot_password_submit);
        assertEquals(confirm.getString(R.string.signup_username_same_as_password),
                Screens.error(confirm, R.id.signin_forgot_password_new_password));
        assertNull(SharedPreferenceUtils.getAuthToken(application));
    }

    @Test
    public void signingOutInTheSettingsClearsTheSessionAndShowsTheButtonsAgain() {
        MainActivity main = Screens.signIn("anna");
        Screens.click(main, R.id.people_side_navigation_settings);
        Activity settings = Screens.next(SettingsActivity.class);
        // The sign-out menu item does not finish the settings screen itself; it starts
        // MainActivity. The test delivers that intent to the existing MainActivity, as a new
        // intent would be.
        shadowOf(settings).clickMenuItem(R.id.settings_menu_signout);
        Intent signOut = shadowOf(application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), signOut.getComponent().getClassName());
        Screens.newIntent(main, signOut);

        // Once MainActivity handles the intent, the token and the cached profile are cleared, the
        // splash screen starts with its buttons visible, MainActivity finishes, and the GCM
        // registration id is the empty string.
        assertNull(SharedPreferenceUtils.getAuthToken(application));
        assertNull(currentUser().getMyProfile());
        Activity splash = Screens.next(SplashActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_container).getVisibility());
        assertEquals("", GCMRegistrar.getRegistrationId(application));
    }

    /**
     * Reaches the sign-in form from the launcher through the splash screen's email link.
     */
    private Activity openSignIn() {
        Activity splash = Screens.launch();
        Screens.clickLink((TextView) splash.findViewById(R.id.signin_login_now_with_email_link));
        return Screens.next(SignInActivity.class);
    }

    /**
     * The confirmation alert is dismissed so callers start with no dialog showing.
     */
    private void requestReset() {
        Activity signIn = openSignIn();
        Screens.clickLink((TextView) signIn.findViewById(R.id.signin_forgot_password_top_link));
        Activity request = Screens.next(ForgotPasswordRequestActivity.class);
        Screens.type(request, R.id.signin_forgot_password_email, "anna");
        Screens.click(request, R.id.signin_forgot_password_submit);
        Screens.dialog().dismiss();
    }

    /**
     * Same extraction as in SettingsTest: the first whitespace-free run containing "://" in the
     * body of the first mail sent.
     */
    private static String mailedLink() {
        return RestApiImpl.getOutbox().get(0).getBody().replaceAll("(?s).*?(\\S+://\\S+).*", "$1");
    }

    /**
     * CurrentUser is looked up through ApplicationUtils, so the assertions see the same instance
     * the app uses.
     */
    private CurrentUser currentUser() {
        return ApplicationUtils.getInstance(application, CurrentUser.class);
    }
}
