/*
 * Contract for starting and stopping GCM registration, bound by default to
 * GoogleCloudMessagingInitializerImpl.
 */
package com.ralrevel.dating.service.gcm;

import android.content.Context;

import com.google.inject.ImplementedBy;

@ImplementedBy(GoogleCloudMessagingInitializerImpl.class)
public interface GoogleCloudMessagingInitializer {

	void init(Context context);
	
	void terminate(Context context);

}
