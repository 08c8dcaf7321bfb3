/*
 * Checks the contract of AsyncCallback as AsyncApi.execute drives it: onPreExecute, then onSuccess
 * or onException, then onFinally with the success flag, each hook on the main looper. Recorder
 * logs every hook into the shared calls list and sets finished in onFinally, and run waits on that
 * flag. ScreenCallback, a ProgressIndeterminateCallback, sets the same flag, so the tests can see
 * how a screen reports failures by type. An IOException shows the no-network alert, an
 * UnprocessableEntityException shows its first error's message in an alert, and anything else
 * shows a toast. No report appears when onException is overridden without super, when onFinally is
 * given true, or when the activity is finishing.
 */
package com.ralrevel.dating.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.jestadigital.ilove.api.exception.UnprocessableEntityException;
import com.jestadigital.ilove.api.net.exception.EntityError;
import com.jestadigital.ilove.api.net.exception.EntityErrors;
import com.ralrevel.dating.R;
import com.ralrevel.dating.testing.Screens;
import com.ralrevel.dating.util.ApplicationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The rules of the callbacks that every job's server call answers through: their order and
 * thread, chaining, and which failures a screen reports, and how.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncCallbackTest {

    /**
     * A plain activity, fully set up, that the callbacks bind to and report on.
     */
    private Activity activity;
    private AsyncApi asyncApi;
    /**
     * Hook names in the order they ran, filled by Recorder on the main thread.
     */
    private final List<String> calls = new ArrayList<String>();
    /**
     * Set in the callbacks' onFinally and cleared by run; it is the only signal run waits on.
     */
    private boolean finished;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        asyncApi = ApplicationUtils.getInstance(activity, AsyncApi.class);
    }

    @Test
    public void theHooksAnswerInOrderOnTheMainThread() throws Exception {
        run(answer("found"), new Recorder(activity));
        // A call that returns normally yields onSuccess and then onFinally(true).
        assertEquals(Arrays.asList("pre", "success:found", "finally:true"), calls);

        calls.clear();
        IOException failure = new IOException("offline");
        AsyncCallback<String> plain = new Recorder(activity);
        run(failWith(failure), plain);
        assertEquals(Arrays.asList("pre", "exception:offline", "finally:false"), calls);
        // The base AsyncCallback keeps the exception it was handed, reachable through
        // getException.
        assertSame(failure, plain.getException());
        // The plain callback reports nothing itself.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aChainedCallbackHandsEveryAnswerOn() throws Exception {
        Recorder next = new Recorder(activity);
        IOException failure = new IOException("offline");
        // ChainedAsyncCallback records nothing itself, so the three recorded hooks all come from
        // next, which shows that each answer was passed on.
        run(failWith(failure), new ChainedAsyncCallback<String>(next));
        assertEquals(Arrays.asList("pre", "exception:offline", "finally:false"), calls);
        assertSame(failure, next.getException());
    }

    @Test
    public void aScreenCallbackReportsTheFailureBySort() throws Exception {
        // An IOException is reported as the no-network alert.
        run(failWith(new IOException("offline")), new ScreenCallback());
        assertEquals(activity.getString(R.string.error_no_network_message), latestAlertMessage());

        EntityErrors errors = new EntityErrors();
        // The messages start with ^, which the alert drops; of the two errors only the first is
        // shown.
        errors.add(new EntityError("email", "taken", "^This email is already taken"));
        errors.add(new EntityError("username", "taken", "^This username is already taken"));
        run(failWith(new UnprocessableEntityException(errors)), new ScreenCallback());
        assertEquals("This email is already taken", latestAlertMessage());

        // Any other exception becomes a toast with the generic message, not an alert.
        run(failWith(new IllegalStateException("bug")), new ScreenCallback());
        assertEquals(activity.getString(R.string.error_unexpected_generic_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailureTheCallerReportsItselfIsNotReportedAgain() throws Exception {
        // Overriding onException without calling super leaves the failure unreported.
        run(failWith(new IOException("offline")), new ScreenCallback() {
            @Override
            public void onException(Exception ex) {
                // reported by the caller
            }
        });
        // Passing true to super.onFinally suppresses the report although the call failed, so
        // reporting follows the flag that onFinally receives.
        run(failWith(new IOException("offline")), new ScreenCallback() {
            @Override
            public void onFinally(boolean success) {
                super.onFinally(true);
            }
        });
        // Once the activity is finishing, a failure is not reported either.
        activity.finish();
        run(failWith(new IOException("offline")), new ScreenCallback());
        // This holds for all three cases above: no alert and no toast.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private String latestAlertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Runs the call as the app does and waits until the callback has had onFinally.
     */
    private void run(Callable<String> call, AsyncCallback<String> callback) throws Exception {
        // Cleared before execute so that a flag left set by an earlier run cannot end this wait
        // early.
        finished = false;
        asyncApi.execute(call, callback);
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return finished;
            }
        });
    }

    private static Callable<String> answer(final String result) {
        return new Callable<String>() {
            @Override
            public String call() {
                return result;
            }
        };
    }

    private static Callable<String> failWith(final Exception failure) {
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The same instance is thrown each time, so tests can check with assertSame that
                // the callback received it.
                throw failure;
            }
        };
    }

    private class Recorder extends AsyncCallback<String> {

        Recorder(Activity activity) {
            super(activity);
        }

        @Override
        public void onPreExecute() {
            record("pre");
        }

        @Override
        public void onSuccess(String result) {
            record("success:" + result);
        }

        @Override
        public void onException(Exception ex) {
            // super runs first so the base class stores the exception that getException later
            // returns.
            super.onException(ex);
            record("exception:" + ex.getMessage());
        }

        @Override
        public void onFinally(boolean success) {
            super.onFinally(success);
            record("finally:" + success);
            // Set last, after the record, so run's wait ends only once the whole sequence has been
            // logged.
            finished = true;
        }

        private void record(String call) {
            // Every hook runs on the main thread.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            calls.add(call);
        }
    }

    /**
     * The action bar spinner's callback, as screens use it.
     */
    private class ScreenCallback extends ProgressIndeterminateCallback<String> {

        /**
         * Binds the spinner callback to the test's activity, where its alerts and toasts appear.
         */
        ScreenCallback() {
            super(activity);
        }

        @Override
        public void onFinally(boolean success) {
            super.onFinally(success);
            finished = true;
        }
    }
}
