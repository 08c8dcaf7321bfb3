package com.ralrevel.dating.config;

import android.content.Context;
import android.util.Log;

import com.google.inject.Singleton;
import com.ralrevel.dating.util.AlertUtils;

/**
 * Reports unexpected failures. This build has no crash-report service, so they are logged.
 */
@Singleton
public class ExceptionNotifier {

    public void notify(Throwable throwable) {
        Log.e("iLOVE", "Unexpected failure", throwable);
    }

    public void notifyAsWarning(Throwable throwable, String details) {
        Log.w("iLOVE", details, throwable);
    }

    /**
     * Reports the failure and tells the user about it.
     */
    public void alert(Context context, Throwable throwable) {
        notify(throwable);
        AlertUtils.alert(context, throwable);
    }
}
