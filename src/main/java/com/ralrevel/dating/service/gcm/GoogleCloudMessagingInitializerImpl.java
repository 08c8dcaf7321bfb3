/*
 * Registers the device for GCM and keeps the local "registered on server" flag in step with the
 * backend. init checks the device and returns quietly if GCM is unsupported. It then either
 * requests a new registration id or sends the stored id to the backend through the current user.
 * The callback records whether the backend accepted the id, and later init calls consult that
 * record. terminate unregisters the device from GCM.
 */
package com.ralrevel.dating.service.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.util.ApplicationUtils;
import com.ralrevel.dating.util.StringUtils;

public class GoogleCloudMessagingInitializerImpl implements
		GoogleCloudMessagingInitializer {

	@Override
	public void init(Context context) {
		try {
			GCMRegistrar.checkDevice(context);
		} catch (UnsupportedOperationException ex) {
			Log.e("iLOVE", "GCM Checking device fail", ex);
			return;
		}
		
		// The manifest check runs only in development builds.
		if (ApplicationUtils.isDevelopment(context)) {
			GCMRegistrar.checkManifest(context);
		}
		
		String regId = GCMRegistrar.getRegistrationId(context);
		// With no stored id, registration is only requested here. The backend is not told of an id
		// in this branch.
		if (StringUtils.isEmpty(regId)) {
			GCMRegistrar.register(context, ApplicationUtils.getGoogleCloudMessagingSenderId(context));
		} else if (ApplicationUtils.isDevelopment(context) || ApplicationUtils.isPrerelease(context)) {
			// Development and prerelease builds always register the id on the server
			notificationRegister(context, regId);
		} else if (GCMRegistrar.isRegisteredOnServer(context)) {
			Log.d("iLOVE", "GCM-Device already registered on the server");
		} else {
			Log.d("iLOVE", "GCM-Device NOT registered on the server");
			notificationRegister(context, regId);
		}
		
	}
	
	@Override
	public void terminate(Context context) {
		Log.d("iLOVE", "GCM-Unregistering the device (terminate)");
		GCMRegistrar.unregister(context);
	}

	/**
	 * The id is sent through CurrentUser, fetched from the application injector, and the outcome
	 * is handled asynchronously in the callback.
	 */
	private static void notificationRegister(final Context context, String regId) {
		getCurrentUser(context).notificationRegister(regId, new AsyncCallback<Boolean>(context) {

			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				// Storing the outcome, true or false, matters in release builds: on the next init
				// the final else branch sends the id again whenever the flag is false.
				GCMRegistrar.setRegisteredOnServer(context, success);
			}
			
		});
	}

	private static CurrentUser getCurrentUser(Context context) {
		return ApplicationUtils.getInstance(context, CurrentUser.class);
	}

}
