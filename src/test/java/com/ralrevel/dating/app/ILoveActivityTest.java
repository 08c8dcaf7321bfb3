/*
 * Checks that an activity result is held until the screen has resumed and is then posted once to
 * the screen's Otto bus as an OnPostResumeActivityResultEvent. ResultScreen and HostScreen
 * subscribe to that event and collect it, while ActivityController drives pause, resume and
 * postResume. In the host test, a fragment activity posts only its own results and leaves out
 * codes that carry a fragment index in their upper bits.
 */
package com.ralrevel.dating.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ILoveActivityTest {

    public static class ResultScreen extends ILoveActivity {
        final List<OnPostResumeActivityResultEvent> results = new ArrayList<OnPostResumeActivityResultEvent>();

        @Subscribe
        public void onResult(OnPostResumeActivityResultEvent event) {
            results.add(event);
        }
    }

    public static class HostScreen extends ILoveFragmentActivity {
        final List<OnPostResumeActivityResultEvent> results = new ArrayList<OnPostResumeActivityResultEvent>();

        @Subscribe
        public void onResult(OnPostResumeActivityResultEvent event) {
            results.add(event);
        }
    }

    @Test
    public void aResultReachesTheBusOnceTheScreenHasResumed() {
        // setup() followed by pause() leaves the screen created but not resumed, so the result
        // arrives while it is paused.
        ActivityController<ResultScreen> controller = Robolectric.buildActivity(ResultScreen.class).setup().pause();
        ResultScreen screen = controller.get();
        Intent data = new Intent().putExtra("refresh", true);

        screen.onActivityResult(204, Activity.RESULT_OK, data);
        assertTrue(screen.results.isEmpty());

        // Delivery happens here, after postResume, and not when onActivityResult was called.
        controller.resume().postResume();
        assertEquals(1, screen.results.size());
        OnPostResumeActivityResultEvent event = screen.results.get(0);
        assertTrue(event.isRequestCode(204));
        assertEquals(Activity.RESULT_OK, event.getResultCode());
        assertSame(data, event.getData());

        // Posted once only, and not to a paused screen.
        controller.pause();
        // An event posted while paused never reaches the subscriber, even after resuming, and the
        // held result is not posted a second time.
        screen.bus.post(new OnPostResumeActivityResultEvent(100, Activity.RESULT_OK, null));
        controller.resume().postResume();
        assertEquals(1, screen.results.size());
    }

    @Test
    public void aHostPostsItsOwnResultsAndLeavesItsFragmentsTheirs() {
        ActivityController<HostScreen> controller = Robolectric.buildActivity(HostScreen.class).setup().pause();
        HostScreen screen = controller.get();

        // (1 << 16) | 300 sets bit 16 above request code 300; the host treats that as a fragment's
        // result and posts nothing.
        screen.onActivityResult((1 << 16) | 300, Activity.RESULT_OK, null);
        controller.resume().postResume();
        assertTrue(screen.results.isEmpty());

        controller.pause();
        screen.onActivityResult(300, Activity.RESULT_CANCELED, null);
        controller.resume().postResume();
        assertEquals(1, screen.results.size());
        assertTrue(screen.results.get(0).isRequestCode(300));
    }
}
