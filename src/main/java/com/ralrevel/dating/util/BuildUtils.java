/*
 * Tells whether the device runs an Android release older than Honeycomb.
 */
package com.ralrevel.dating.util;

import android.os.Build;

public class BuildUtils {

    public static boolean IS_SDK_PRE_HONEYCOMB() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }
}
