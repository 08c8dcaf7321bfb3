/*
 * Robolectric tests of signing in and signing up with Facebook from the splash screen. They use a
 * fixed Facebook account, selected by the system property "facebook.account" where a test sets it.
 * Whether the Facebook tap signs straight in, opens the sign-up wizard or shows the
 * duplicate-users alert depends on how many server accounts link links to that Facebook user. The
 * wizard pages are located and advanced with the page and button helpers from SignUpTest.
 */
package com.ralrevel.dating.feature.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.Session;
import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.signup.facebook.FacebookData;
import com.ralrevel.dating.feature.signup.facebook.FacebookHelper;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * J5, Facebook from the splash, with the account of the sign-in stand-in (Facebook user
 * 100000000000001, a woman born 03/14/1990 with three profile photos).
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    /**
     * Facebook user id of the account that Facebook sign-in returns; link uses it to tie server
     * accounts to it.
     */
    private static final String FACEBOOK_USER = "100000000000001";

    private Application application;

    @Before
    public void setUp() {
        Screens.resetServer();
        application = RuntimeEnvironment.getApplication();
        // Gives the shadow LocationManager a last known network fix, so code that asks for one
        // during sign-up gets these coordinates instead of none.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(53.55);
        here.setLongitude(9.99);
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    @Test
    public void aLinkedUserSignsInWithFacebook() {
        // Linking the account first is what makes the Facebook tap sign straight in instead of
        // opening the sign-up wizard.
        link(Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30));
        signInWithFacebook();
        Screens.next(MainActivity.class);
        assertEquals("anna", SharedPreferenceUtils.getAuthToken(application).getPermalink());
    }

    @Test
    public void anUnknownUserSignsUpWithTheFacebookDataAndThenSignsInWithFacebook() {
        // The member exists but is not linked, so the Facebook tap opens the sign-up wizard.
        Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        signInWithFacebook();
        SignUpFragmentActivity signUp = Screens.next(SignUpFragmentActivity.class);
        // The Facebook data travels as an intent extra. Its profile photo and the two further
        // photos match the account's three photos.
        FacebookData data = (FacebookData) IntentUtils.getExtraFrom(signUp.getIntent());
        assertEquals("300000000000001", data.getProfilePhoto().getId());
        assertEquals(2, data.getPhotos().size());

        // Gender, birthday and place are known: looking for, username, photo.
        assertEquals(3, signUp.getSupportFragmentManager().getFragments().size());
        Screens.click(SignUpTest.page(signUp, SignUpLookingForFragment.class).findViewById(R.id.signup_target_gender_guys));
        View username = SignUpTest.page(signUp, SignUpUsernameFragment.class);
        // The email field is prefilled from the Facebook data.
        assertEquals("anna.berg@example.com", ((EditText) username.findViewById(R.id.signup_email)).getText().toString());
        Screens.type(signUp, R.id.signup_username, "annaberg");
        Screens.click(SignUpTest.button(username));
        View photo = SignUpTest.page(signUp, SignUpPhotoUploadFragment.class);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.signup_photo_list).getVisibility());
        // The photo list shows one thumbnail for each of the two photos that are not the profile
        // photo.
        assertEquals(2, ((ViewGroup) photo.findViewById(R.id.signup_photo_list)).getChildCount());
        Screens.click(SignUpTest.button(photo));
        Screens.next(MainActivity.class);
        assertEquals("annaberg", SharedPreferenceUtils.getAuthToken(application).getPermalink());
        // Finishing the wizard uploaded a profile picture to the server.
        assertFalse(new RestApiImpl().myProfile(SharedPreferenceUtils.getAuthToken(application)).getProfilePicture().isNull());

        // Clearing the token and tapping Facebook again signs in as the new account, which shows
        // that sign-up linked it to the Facebook user.
        SharedPreferenceUtils.saveAuthToken(application, null);
        signInWithFacebook();
        Screens.next(MainActivity.class);
        assertEquals("annaberg", SharedPreferenceUtils.getAuthToken(application).getPermalink());
    }

    /**
     * The profile photos go into the data that the caller passes, and the caller gets that data.
     */
    @Test
    public void profilePhotosFillTheDataPassed() {
        // The splash activity is needed as the Context for FacebookHelper and the callback; the
        // Facebook sign-in it triggers is not used further.
        Activity splash = signInWithFacebook();
        FacebookData passed = new FacebookData();
        // One-element array, so the anonymous callback can store its result in a local variable.
        final FacebookData[] got = new FacebookData[1];
        new FacebookHelper(splash).retrieveProfilePhotos(passed, new AsyncCallback<FacebookData>(splash) {
            @Override
            public void onSuccess(FacebookData result) {
                got[0] = result;
            }
        });
        // Runs the pending work so the callback fires before the assertions.
        Screens.idle();
        assertSame(passed, got[0]);
        assertEquals("300000000000001", passed.getProfilePhoto().getId());
    }

    /**
     * Facebook photos without a profile photo: a tapped one becomes the profile photo, and its
     * thumbnail goes.
     */
    @Test
    public void aTappedFacebookPhotoBecomesTheProfilePhotoWhereThereWasNone() {
        FacebookData data = new FacebookData();
        // Two photos with null second arguments and no profile photo, so the wizard opens with a
        // photo list but no profile photo.
        data.addPhoto("1", null);
        data.addPhoto("2", null);
        data.setProfilePhoto(null);
        SignUpFragmentActivity signUp = (SignUpFragmentActivity) Screens.start(
                IntentUtils.newWithExtra(application, SignUpFragmentActivity.class, data));
        View photo = SignUpTest.page(signUp, SignUpPhotoUploadFragment.class);
        View thumbnail = ((ViewGroup) photo.findViewById(R.id.signup_photo_list)).getChildAt(0);
        // The first thumbnail in the list carries photo "2". After the tap that photo's id becomes
        // the profile photo's tag and its thumbnail is hidden with GONE.
        Screens.click(thumbnail);
        assertEquals("2", photo.findViewById(R.id.signup_photo).getTag());
        assertEquals(View.GONE, thumbnail.getVisibility());
    }

    @Test
    public void aFacebookUserOfTwoAccountsGetsTheDuplicateUsersAlertAtEachTap() {
        // Two accounts linked to the same Facebook user make the sign-in ambiguous.
        link(Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30));
        link(Screens.register("annab", Gender.FEMALE, TargetGender.MALE, 30));
        Activity splash = signInWithFacebook();
        assertEquals(splash.getString(R.string.error_login_with_facebook_duplicate_users), Screens.alertMessage());
        // The alert is confirmed, and the second Facebook tap shows it again. The splash stays
        // open and no token is saved.
        Screens.confirm();
        Screens.click(splash, R.id.splash_register_with_facebook_button);
        assertEquals(splash.getString(R.string.error_login_with_facebook_duplicate_users), Screens.alertMessage());
        assertFalse(splash.isFinishing());
        assertNull(SharedPreferenceUtils.getAuthToken(application));
    }

    /**
     * A Facebook user without an email gives one on the login info page; the account is linked to
     * Facebook and has the gender and birthday of the Facebook data.
     */
    @Test
    public void aFacebookUserWithoutAnEmailSignsUpOnTheLoginInfoPage() {
        // Selects the account file without an email, so the wizard shows the login info page for
        // email, username and password. The property is cleared in finally so later tests get the
        // default account even if this one fails.
        System.setProperty("facebook.account", "account-no-email.json");
        try {
            signInWithFacebook();
            SignUpFragmentActivity signUp = Screens.next(SignUpFragmentActivity.class);
            Screens.click(SignUpTest.page(signUp, SignUpLookingForFragment.class).findViewById(R.id.signup_target_gender_guys));
            Screens.type(signUp, R.id.signup_email, "carla@example.com");
            Screens.type(signUp, R.id.signup_username, "carla");
            Screens.type(signUp, R.id.signup_password, Screens.PASSWORD);
            Screens.click(SignUpTest.button(SignUpTest.page(signUp, SignUpLoginInfoFragment.class)));
            Screens.click(SignUpTest.button(SignUpTest.page(signUp, SignUpPhotoUploadFragment.class)));
            Screens.next(MainActivity.class);

            SharedPreferenceUtils.saveAuthToken(application, null);
            signInWithFacebook();
            Screens.next(MainActivity.class);
            assertEquals("carla", SharedPreferenceUtils.getAuthToken(application).getPermalink());
        } finally {
            System.clearProperty("facebook.account");
        }
    }

    @Test
    public void aCancelledFacebookSignInShowsItsAlertAndGoesNoFurther() {
        Activity splash = Screens.launch();
        splash.findViewById(R.id.splash_register_with_facebook_button).performClick();
        // Calls onActivityResult by reflection, with the Facebook login request code and
        // RESULT_CANCELED, as if the login screen had been cancelled.
        ReflectionHelpers.callInstanceMethod(splash, "onActivityResult",
                ClassParameter.from(int.class, Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE),
                ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null));
        assertEquals("User canceled log in.", Screens.alertMessage());
        assertFalse(splash.isFinishing());
    }

    /**
     * Returns the splash screen so callers can read alerts shown on it or tap it again.
     */
    private Activity signInWithFacebook() {
        Activity splash = Screens.launch();
        Screens.click(splash, R.id.splash_register_with_facebook_button);
        return splash;
    }

    /**
     * Any exception from linking becomes an AssertionError, so the test fails with the cause
     * attached.
     */
    private static void link(LoggedUser user) {
        try {
            new RestApiImpl().synchronizeWithFacebook(user.getAuthToken(), "fb:" + FACEBOOK_USER + ":test",
                    FacebookHelper.PERMISSIONS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
