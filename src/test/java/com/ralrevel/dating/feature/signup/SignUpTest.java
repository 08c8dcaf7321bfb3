/*
 * Robolectric tests of the email sign-up wizard, from the splash button to a signed-in account.
 * SignUpFragmentActivity holds every page as a fragment in a ViewPager: login info is item 3 and
 * the photo upload is item 4. The tests reach each page's view through page and the page's own
 * button through button, and FacebookTest reuses both helpers. Checks are read from alert dialogs,
 * from field errors, and from the server through the saved auth token. A last known location is
 * set up first, and a registered member provides the name and address that are already taken.
 */
package com.ralrevel.dating.feature.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.util.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J4, sign up with email: the wizard from the splash, each page's checks, the server's errors.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private Application application;

    @Before
    public void setUp() {
        Screens.resetServer();
        Screens.register("anna", Gender.FEMALE, TargetGender.MALE, 30);
        // Application context, used to read and clear the saved auth token.
        application = RuntimeEnvironment.getApplication();
        // The fix is stamped with the current time, so code reading the last known location sees a
        // current fix. The place test relies on these coordinates to show that a picked place wins
        // over them.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.37);
        here.setLongitude(4.89);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    @Test
    public void aNewUserRegistersThroughEveryPageAndCanLaterSignIn() {
        SignUpFragmentActivity signUp = openSignUp();
        View iAm = page(signUp, SignUpIAmFragment.class);
        // Choosing female already sets the female silhouette on the photo page, whose view exists
        // before the pager reaches it.
        Screens.click(iAm.findViewById(R.id.signup_gender_female));
        ImageView photo = (ImageView) page(signUp, SignUpPhotoUploadFragment.class).findViewById(R.id.signup_photo);
        assertEquals(R.drawable.user_silhouette_female, shadowOf(photo.getDrawable()).getCreatedFromResId());
        Screens.click(page(signUp, SignUpLookingForFragment.class).findViewById(R.id.signup_target_gender_guys));
        View aboutMe = page(signUp, SignUpAboutMeFragment.class);
        pickBirthday(aboutMe, 1990);
        Screens.click(button(aboutMe));
        View loginInfo = page(signUp, SignUpLoginInfoFragment.class);
        Screens.type(signUp, R.id.signup_email, "bert@example.com");
        Screens.type(signUp, R.id.signup_username, "bert");
        Screens.type(signUp, R.id.signup_password, Screens.PASSWORD);
        Screens.click(button(loginInfo));
        // A valid login info page moves the pager on to the photo page, item 4.
        assertEquals(4, pager(signUp).getCurrentItem());
        Screens.click(button(page(signUp, SignUpPhotoUploadFragment.class)));

        Screens.next(MainActivity.class);
        assertEquals("bert", SharedPreferenceUtils.getAuthToken(application).getPermalink());
        // Clears the token so the later sign-in has to succeed with the new account.
        SharedPreferenceUtils.saveAuthToken(application, null);
        Screens.signIn("bert");
    }

    @Test
    public void eachPageShowsWhatIsWrong() {
        SignUpFragmentActivity signUp = openSignUp();
        // Pressing a page's button with nothing chosen opens an alert, which assertAlert
        // dismisses.
        Screens.click(button(page(signUp, SignUpIAmFragment.class)));
        assertAlert(R.string.signup_gender_missing);
        Screens.click(page(signUp, SignUpIAmFragment.class).findViewById(R.id.signup_gender_female));

        Screens.click(button(page(signUp, SignUpLookingForFragment.class)));
        assertAlert(R.string.signup_target_gender_missing);
        Screens.click(page(signUp, SignUpLookingForFragment.class).findViewById(R.id.signup_target_gender_both));

        View aboutMe = page(signUp, SignUpAboutMeFragment.class);
        Screens.click(button(aboutMe));
        assertError(aboutMe, R.id.signup_birthday, R.string.signup_birthday_missing);
        // January 1 of the year seventeen years back. In any year Y that birthday is in Y-17, so
        // the age is at most seventeen and gets the not-old-enough error.
        pickBirthday(aboutMe, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 17);
        Screens.click(button(aboutMe));
        assertError(aboutMe, R.id.signup_birthday, R.string.error_user_date_of_birth_not_old_enough);
        pickBirthday(aboutMe, 1990);
        Screens.click(button(aboutMe));

        View loginInfo = page(signUp, SignUpLoginInfoFragment.class);
        Screens.type(signUp, R.id.signup_email, "bert@example");
        Screens.type(signUp, R.id.signup_username, "anna");
        Screens.type(signUp, R.id.signup_password, "abc");
        // Focus moves through the username and password fields and pending work runs, so any check
        // started by focus changes has finished before the button is pressed.
        loginInfo.findViewById(R.id.signup_username).requestFocus();
        loginInfo.findViewById(R.id.signup_password).requestFocus();
        Screens.idle();
        // One click reports all three login info errors at once: a malformed email, a username
        // that is already taken, and a password that is too short.
        Screens.click(button(loginInfo));
        assertError(loginInfo, R.id.signup_email, R.string.signup_email_invalid);
        assertError(loginInfo, R.id.signup_username, R.string.error_user_username_taken);
        assertError(loginInfo, R.id.signup_password, R.string.signup_password_length_too_short);
        // Invalid login info keeps the pager on item 3.
        assertEquals(3, pager(signUp).getCurrentItem());

        Screens.type(signUp, R.id.signup_username, "bertie");
        // The password differs from the username only in letter case and is still rejected as the
        // same.
        Screens.type(signUp, R.id.signup_password, "Bertie");
        Screens.click(button(loginInfo));
        assertError(loginInfo, R.id.signup_password, R.string.signup_username_same_as_password);
    }

    @Test
    public void theServersErrorsLandOnTheirFields() {
        SignUpFragmentActivity signUp = openSignUp();
        Screens.click(page(signUp, SignUpIAmFragment.class).findViewById(R.id.signup_gender_female));
        Screens.click(page(signUp, SignUpLookingForFragment.class).findViewById(R.id.signup_target_gender_guys));
        View aboutMe = page(signUp, SignUpAboutMeFragment.class);
        pickBirthday(aboutMe, 1990);
        Screens.click(button(aboutMe));
        View loginInfo = page(signUp, SignUpLoginInfoFragment.class);
        Screens.type(signUp, R.id.signup_email, "anna@example.com");
        Screens.type(signUp, R.id.signup_username, "carla");
        Screens.type(signUp, R.id.signup_password, Screens.PASSWORD);
        // The login info passes the local checks. Registering the username only afterwards makes
        // the final registration fail on the server.
        Screens.click(button(loginInfo));
        Screens.register("carla", Gender.FEMALE, TargetGender.MALE, 25);
        Screens.click(button(page(signUp, SignUpPhotoUploadFragment.class)));

        // The server's errors come back onto the login info fields: the username registered
        // meanwhile and the address of the setUp member. The pager returns to item 3, no token is
        // saved and the wizard stays open.
        assertError(loginInfo, R.id.signup_username, R.string.error_user_username_taken);
        assertError(loginInfo, R.id.signup_email, R.string.error_user_email_taken);
        assertEquals(3, pager(signUp).getCurrentItem());
        assertNull(SharedPreferenceUtils.getAuthToken(application));
        assertFalse(signUp.isFinishing());
    }

    /**
     * The phone is in Amsterdam: its address, found as the sign-up resumes, doesn't replace the
     * place picked meanwhile.
     */
    @Test
    public void thePlacePickedOnAboutMeIsTheOneRegistered() {
        SignUpFragmentActivity signUp = openSignUp();
        Screens.click(page(signUp, SignUpIAmFragment.class).findViewById(R.id.signup_gender_female));
        Screens.click(page(signUp, SignUpLookingForFragment.class).findViewById(R.id.signup_target_gender_guys));
        View aboutMe = page(signUp, SignUpAboutMeFragment.class);
        pickBirthday(aboutMe, 1990);
        // Tapping the location field starts a picker activity; Screens.answer returns its result
        // as RESULT_OK with an "address" extra.
        Screens.click(aboutMe.findViewById(R.id.signup_location));
        android.location.Address rotterdam = new android.location.Address(java.util.Locale.US);
        rotterdam.setLocality("Rotterdam");
        rotterdam.setCountryCode("NL");
        rotterdam.setLatitude(51.92);
        rotterdam.setLongitude(4.48);
        Screens.answer(signUp, Screens.nextIntent(), Activity.RESULT_OK, new android.content.Intent().putExtra("address", rotterdam));
        // The label is built from the locality and the country code, joined by ", ".
        assertEquals("Rotterdam, NL", Screens.text(aboutMe, R.id.signup_location));
        Screens.click(button(aboutMe));
        Screens.type(signUp, R.id.signup_email, "bert@example.com");
        Screens.type(signUp, R.id.signup_username, "bert");
        Screens.type(signUp, R.id.signup_password, Screens.PASSWORD);
        Screens.click(button(page(signUp, SignUpLoginInfoFragment.class)));
        Screens.click(button(page(signUp, SignUpPhotoUploadFragment.class)));

        Screens.next(MainActivity.class);
        // The registered latitude is the picked one, within 0.001, not the 52.37 of the phone's
        // fix.
        assertEquals(51.92, new com.jestadigital.ilove.api.RestApiImpl().myProfile(SharedPreferenceUtils.getAuthToken(application))
                .getLatitude(), 0.001);
    }

    /**
     * Starts the wizard from the splash screen's email register button.
     */
    private SignUpFragmentActivity openSignUp() {
        Activity splash = Screens.launch();
        Screens.click(splash, R.id.splash_register_with_email_button);
        return Screens.next(SignUpFragmentActivity.class);
    }

    private static ViewPager pager(Activity signUp) {
        return (ViewPager) signUp.findViewById(R.id.pager);
    }

    /**
     * Returns the root view of the first fragment of the given type. If no fragment matches, an
     * AssertionError names the page. Package-private so FacebookTest can reuse it.
     */
    static View page(SignUpFragmentActivity signUp, Class<? extends Fragment> type) {
        for (Fragment fragment : signUp.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Depth-first search for the first Button. A view passed in directly is returned even if it is
     * a CompoundButton, but CompoundButton children are skipped. On a page with radio buttons
     * followed by a Next button, this returns Next; with no button at all it returns null.
     */
    static Button button(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = button(((ViewGroup) view).getChildAt(i));
                if (button != null && !(button instanceof android.widget.CompoundButton)) {
                    return button;
                }
            }
        }
        return null;
    }

    private static void pickBirthday(View aboutMe, int year) {
        Screens.click(aboutMe.findViewById(R.id.signup_birthday));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so the date picked is January 1 of the given year.
        picker.updateDate(year, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the pending work after the positive button, so the field shows the date before the
        // caller goes on.
        Screens.idle();
    }

    private static void assertError(View page, int id, int messageId) {
        EditText field = (EditText) page.findViewById(id);
        // String.valueOf turns a missing error into "null", so the assertion fails with a message
        // instead of a NullPointerException.
        assertEquals(field.getContext().getString(messageId), String.valueOf(field.getError()));
    }

    private static void assertAlert(int messageId) {
        AlertDialog dialog = (AlertDialog) Screens.dialog();
        assertEquals(dialog.getContext().getString(messageId), shadowOf(dialog).getMessage().toString());
        // Dismissing the alert means the next assertAlert reads the dialog opened by the next
        // click.
        dialog.dismiss();
    }
}
