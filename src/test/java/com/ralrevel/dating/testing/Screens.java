package com.ralrevel.dating.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.GeoLocation;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.UserRegistrationAttributesBuilder;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Drives the app as a user does, for the job tests: the launcher, taps, text, the activities that
 * the app starts with intents, and the in-memory server that the app talks to. The app's calls run
 * on background threads and answer on the main looper, so waiting means idling that looper.
 */
public final class Screens {

    public static final String PASSWORD = "secret12";

    private Screens() {
    }

    /**
     * Empties the server; every test starts from none.
     */
    public static void resetServer() {
        RestApiImpl.reset();
    }

    /**
     * A member registered on the server directly, at the given age, near Amsterdam.
     */
    public static LoggedUser register(String username, Gender gender, TargetGender lookingFor, int age) {
        return register(username, gender, lookingFor, age, new GeoLocation(52.37, 4.89));
    }

    public static LoggedUser register(String username, Gender gender, TargetGender lookingFor, int age,
            GeoLocation location) {
        Calendar birthDate = Calendar.getInstance();
        birthDate.add(Calendar.YEAR, -age);
        birthDate.add(Calendar.DAY_OF_YEAR, -1);
        try {
            return new RestApiImpl().register(new UserRegistrationAttributesBuilder().username(username)
                    .email(username + "@example.com").password(PASSWORD).gender(gender)
                    .targetGender(lookingFor).birthdate(birthDate).location(location).build());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The activity that the manifest names as launcher, created and resumed.
     */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    /**
     * Creates and resumes the activity that the intent names.
     */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the next activity that the app asked for, which must be of the given type.
     */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        });
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return type.cast(start(intent));
    }

    /**
     * Signs the member in from the launcher, through the sign-in screen, and returns the main
     * screen that opens.
     */
    public static MainActivity signIn(String username) {
        Activity splash = launch();
        clickLink((TextView) splash.findViewById(R.id.signin_login_now_with_email_link));
        Activity signIn = next(com.ralrevel.dating.feature.signin.SignInActivity.class);
        type(signIn, R.id.signin_username, username);
        type(signIn, R.id.signin_password, PASSWORD);
        click(signIn, R.id.signin_button);
        return next(MainActivity.class);
    }

    public static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        assertNotNull("no field " + activity.getResources().getResourceEntryName(id), field);
        field.setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        click(view);
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Taps the link that the app spans over the text.
     */
    public static void clickLink(TextView text) {
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        spans[0].onClick(text);
        idle();
    }

    /**
     * The dialog on screen, waited for.
     */
    public static Dialog dialog() {
        return await(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() ? dialog : null;
            }
        });
    }

    /**
     * Runs what the main looper holds, a few times over, letting background calls answer.
     */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /**
     * Idles the main looper until the condition gives a value other than null or false, for at
     * most ten seconds.
     */
    public static <T> T await(Callable<T> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                sleep();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("waited ten seconds in vain");
        return null;
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
