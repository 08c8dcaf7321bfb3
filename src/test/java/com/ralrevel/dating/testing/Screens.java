package com.ralrevel.dating.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.maps.GeocodingServer;
import com.jestadigital.ilove.api.RestApiImpl;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.GeoLocation;
import com.jestadigital.ilove.api.domain.TargetGender;
import com.jestadigital.ilove.api.domain.UserRegistrationAttributesBuilder;
import com.jestadigital.ilove.api.login.LoggedUser;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.profile.ProfileActivity;
import com.ralrevel.dating.service.gcm.GoogleCloudMessagingIntentService;
import com.ralrevel.dating.ui.PullableListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import roboguice.util.SafeAsyncTask;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Drives the app as a user does, for the job tests: the launcher, taps, text, the activities that
 * the app starts with intents, and the in-memory server that the app talks to. The app's calls run
 * on background threads and answer on the main looper, so waiting means idling that looper.
 */
public final class Screens {

    public static final String PASSWORD = "secret12";

    /** The activities that start() made, with their controllers. */
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> CONTROLLERS =
            new java.util.WeakHashMap<Activity, org.robolectric.android.controller.ActivityController<?>>();

    private Screens() {
    }

    /**
     * Empties the server; every test starts from none. Points the web client at the geocoding
     * stand-in too.
     */
    public static void resetServer() {
        RestApiImpl.reset();
        useGeocoder();
        callsBefore = CALLS.getActiveCount() + CALLS.getQueue().size();
    }

    /** The geocoding stand-in of stubs/, one for the whole run. */
    private static GeocodingServer geocoder;

    /** The purchases that buyCredits made, which numbers their orders. */
    private static int orders;

    /**
     * Points the app's web client at the geocoding stand-in through the JVM's proxy settings, so
     * that no lookup leaves this machine. resetServer does it for every test.
     */
    public static synchronized void useGeocoder() {
        try {
            if (geocoder == null) {
                geocoder = GeocodingServer.start();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(geocoder.getPort()));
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
     * A small JPEG image of one colour.
     */
    private static byte[] image(int color) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(48, 32, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * The image in a file, as a gallery or a camera gives it.
     */
    public static android.net.Uri imageFile(int color) {
        try {
            java.io.File file = java.io.File.createTempFile("picked", ".jpg");
            file.deleteOnExit();
            java.io.FileOutputStream out = new java.io.FileOutputStream(file);
            out.write(image(color));
            out.close();
            return android.net.Uri.fromFile(file);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A photo post of the member with the caption, made on the server directly.
     */
    public static com.jestadigital.ilove.api.posts.Post post(LoggedUser author, String caption) {
        try {
            return new RestApiImpl().postCreateImage(author.getAuthToken(), image(0xff3366cc), caption, false);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A purchase of 100 credits, as a store that took the payment would confirm it to the server.
     */
    public static void buyCredits(LoggedUser buyer) {
        orders++;
        try {
            new RestApiImpl().freemiumPurchase(buyer.getAuthToken(), "299_ilove_credits", "test-order-" + orders, "paid");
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
            org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            CONTROLLERS.put(activity, controller);
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens a link as a browser or a mail app does: the screen that the manifest names for it.
     */
    public static Activity openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0);
        assertNotNull("no screen takes " + link, screen);
        return start(view.setClassName(screen.activityInfo.packageName, screen.activityInfo.name));
    }

    /**
     * Starts the next activity that the app asked for, which must be of the given type. Requests
     * that the system answers (the permission dialog) are passed over.
     */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = await(new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                while (next != null && next.getComponent() == null
                        && android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                return next;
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
        return signIn(username, PASSWORD);
    }

    public static MainActivity signIn(String username, String password) {
        Activity splash = launch();
        clickLink((TextView) splash.findViewById(R.id.signin_login_now_with_email_link));
        Activity signIn = next(com.ralrevel.dating.feature.signin.SignInActivity.class);
        type(signIn, R.id.signin_username, username);
        type(signIn, R.id.signin_password, password);
        click(signIn, R.id.signin_button);
        return next(MainActivity.class);
    }

    public static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        assertNotNull("no field " + activity.getResources().getResourceEntryName(id), field);
        field.setText(text);
    }

    /**
     * The text that the view of this id under the parent shows.
     */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The error that the field shows, or null.
     */
    public static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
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
     * Taps the row of the preference with the given key on a settings screen.
     */
    public static void clickPreference(android.preference.PreferenceActivity activity, String key) {
        android.widget.ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof android.preference.Preference
                    && key.equals(((android.preference.Preference) item).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        fail("no preference " + key);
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
     * Taps the row at this position of a list or grid.
     */
    public static void clickItem(android.widget.AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        idle();
    }

    /**
     * The list inside the pull-to-refresh list of this id.
     */
    public static ListView list(Activity activity, int id) {
        return ((PullableListView) activity.findViewById(id)).getRefreshableView();
    }

    /**
     * The list or grid of this id, once it holds so many rows.
     */
    public static <T extends AdapterView<?>> T rows(Activity activity, int id, int count) {
        @SuppressWarnings("unchecked")
        T list = (T) activity.findViewById(id);
        return awaitCount(list, count);
    }

    /**
     * The list or grid, once it holds so many rows, headers and footers included.
     */
    public static <T extends AdapterView<?>> T awaitCount(final T list, final int count) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == count;
            }
        });
        return list;
    }

    /**
     * Taps the member's row in the main screen's list of profiles once it shows, and returns the
     * profile screen that opens.
     */
    public static ProfileActivity openProfile(MainActivity main, final String username) {
        final ListView list = list(main, android.R.id.list);
        int position = await(new Callable<Integer>() {
            @Override
            public Integer call() {
                for (int position = 0; position < list.getCount(); position++) {
                    Object item = list.getItemAtPosition(position);
                    if (item instanceof com.jestadigital.ilove.api.domain.UserProfileBasic
                            && username.equals(((com.jestadigital.ilove.api.domain.UserProfileBasic) item).getUsername())) {
                        return position;
                    }
                }
                return null;
            }
        });
        clickItem(list, position);
        return next(ProfileActivity.class);
    }

    /**
     * The page of the profile pager that shows the member, waited for.
     */
    public static View profilePage(ProfileActivity profile, final String username) {
        final android.view.ViewGroup pager = (android.view.ViewGroup) profile.findViewById(R.id.pager);
        return await(new Callable<View>() {
            @Override
            public View call() {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    TextView shown = (TextView) pager.getChildAt(i).findViewById(R.id.profile_user_name);
                    if (shown != null && username.equals(shown.getText().toString())) {
                        return pager.getChildAt(i);
                    }
                }
                return null;
            }
        });
    }

    /**
     * The usernames of the profiles that a list shows, in its order; headers and footers left out.
     */
    public static java.util.List<String> usernames(android.widget.AdapterView<?> list) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.jestadigital.ilove.api.domain.UserProfileBasic) {
                names.add(((com.jestadigital.ilove.api.domain.UserProfileBasic) item).getUsername());
            }
        }
        return names;
    }

    /**
     * Waits until the list shows the profiles of these usernames, in this order.
     */
    public static void awaitUsernames(final android.widget.AdapterView<?> list, String... names) {
        final java.util.List<String> expected = java.util.Arrays.asList(names);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return usernames(list).equals(expected);
            }
        });
    }

    /**
     * Hands the result that the finished activity set to the activity that started it for one,
     * which pauses meanwhile and then resumes, as on a device.
     */
    public static void returnResult(Activity finished, Activity caller) {
        assertTrue("not finished", finished.isFinishing());
        CONTROLLERS.get(caller).pause();
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        CONTROLLERS.get(caller).resume();
        idle();
    }

    /**
     * The next intent that the app started, permission requests left aside, e.g. one for another
     * app such as a picker; null when there is none.
     */
    public static Intent nextIntent() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /**
     * Answers, as another app (a picker, the camera) would, the request that the activity made
     * with startActivityForResult; the activity pauses meanwhile and then resumes.
     */
    public static void answer(Activity caller, Intent request, int resultCode, Intent data) {
        CONTROLLERS.get(caller).pause();
        shadowOf(caller).receiveResult(request, resultCode, data);
        CONTROLLERS.get(caller).resume();
        idle();
    }

    /**
     * Pulls the pull-to-refresh list or grid down past its indicator and lets go, as a user asks
     * for a refresh.
     */
    public static void pullDown(View pullable) {
        long start = android.os.SystemClock.uptimeMillis();
        float x = pullable.getWidth() / 2f;
        float y = pullable.getHeight() / 2f;
        int[][] moves = { { android.view.MotionEvent.ACTION_DOWN, 0 }, { android.view.MotionEvent.ACTION_MOVE, 40 },
                { android.view.MotionEvent.ACTION_MOVE, 2 }, { android.view.MotionEvent.ACTION_MOVE, 2000 },
                { android.view.MotionEvent.ACTION_UP, 2000 } };
        for (int i = 0; i < moves.length; i++) {
            pullable.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + 10 * i, moves[i][0], x, y + moves[i][1], 0));
        }
        idle();
    }

    /**
     * Recreates the activity as a rotation does: its state is saved and handed to the new one.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        org.robolectric.android.controller.ActivityController<?> controller = CONTROLLERS.remove(activity).recreate();
        CONTROLLERS.put(controller.get(), controller);
        idle();
        return (T) controller.get();
    }

    /**
     * Comes back to the activity as when the one above it closes: it pauses and resumes.
     */
    public static void comeBack(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
        idle();
    }

    /**
     * Hands the intent to the running activity, as the system does for a singleTask one.
     */
    public static void newIntent(Activity activity, Intent intent) {
        CONTROLLERS.get(activity).newIntent(intent);
        idle();
    }

    /**
     * Runs, as the system would, the intent services of this type that the app started; the other
     * started services are dropped.
     */
    public static void runServices(Class<? extends android.app.IntentService> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildIntentService(type, intent).create().handleIntent().destroy();
            }
            idle();
        }
    }

    /**
     * Hands the app a push with this data, as the push service does, and runs the app's push
     * service.
     */
    public static void push(Map<String, String> data) {
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(GCMRegistrar.INTENT_FROM_GCM_MESSAGE).setPackage(app.getPackageName());
        for (Map.Entry<String, String> entry : data.entrySet()) {
            push.putExtra(entry.getKey(), entry.getValue());
        }
        app.sendBroadcast(push);
        idle();
        runServices(GoogleCloudMessagingIntentService.class);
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
     * The message of the alert on screen, waited for.
     */
    public static String alertMessage() {
        return shadowOf((AlertDialog) dialog()).getMessage().toString();
    }

    /**
     * Taps the positive button of the alert on screen.
     */
    public static void confirm() {
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Runs what the main looper holds until the background calls that this test started
     * (SafeAsyncTask's pool) have answered, for at most ten seconds.
     */
    public static void idle() {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        } while (CALLS.getActiveCount() + CALLS.getQueue().size() > callsBefore
                && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The calls still in the pool when the test began: earlier tests' calls that wait for a main
     * looper that has been reset since.
     */
    private static int callsBefore;

    /**
     * The pool that runs the app's server calls off the main thread.
     */
    private static final ThreadPoolExecutor CALLS = new SafeAsyncTask<Void>() {
        @Override
        public Void call() {
            return null;
        }

        ThreadPoolExecutor pool() {
            return (ThreadPoolExecutor) DEFAULT_EXECUTOR;
        }
    }.pool();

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
