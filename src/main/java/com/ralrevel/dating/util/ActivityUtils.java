package com.ralrevel.dating.util;

import android.app.Activity;

/**
 * Callbacks that arrive late check these before touching a screen. A missing activity counts as
 * finishing.
 */
public class ActivityUtils {

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static boolean isFinishing(Activity activity) {
        return isActivityFinishing(activity);
    }

    public static boolean isActivityStillRunning(Activity activity) {
        return !isActivityFinishing(activity);
    }
}
