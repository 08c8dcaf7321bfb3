/*
 * Points the GCM broadcast receiver at GoogleCloudMessagingIntentService, which receives the
 * incoming GCM intents by class name.
 */
package com.ralrevel.dating.service.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GoogleCloudMessagingBroadcastReceiver extends
		GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return GoogleCloudMessagingIntentService.class.getName();
	}

}
