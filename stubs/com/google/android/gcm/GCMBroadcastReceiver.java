// Stand-in for Google Cloud Messaging's client library (com.google.android.gcm): the receiver of
// the push service's broadcasts, which hands each one to the app's intent service.
package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(intent).setClassName(context, getGCMIntentServiceClassName(context));
        context.startService(serviceIntent);
        if (isOrderedBroadcast()) {
            setResult(Activity.RESULT_OK, null, null);
        }
    }

    /**
     * The service that handles the intents: "<package>.GCMIntentService" unless overridden.
     */
    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
