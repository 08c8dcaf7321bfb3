package com.ralrevel.dating.feature.communication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralrevel.dating.Constants;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.domain.UserProfile;

/**
 * Opens the conversation thread with a user, who travels as the intent's extra.
 */
public class CommunicationIntentHelper {

	/**
	 * Opens the thread to write to the profile. The caller hears back under
	 * COMMUNICATION_THREAD_REQUEST_CODE once the thread is left.
	 */
	public static void doSendMessage(Activity activity, UserProfile profile) {
		activity.startActivityForResult(getMessageThreadIntent(activity, profile),
				Constants.COMMUNICATION_THREAD_REQUEST_CODE);
	}

	public static void doShowMessageThread(Activity activity, UserProfile profile) {
		activity.startActivity(getMessageThreadIntent(activity, profile));
	}

	private static Intent getMessageThreadIntent(Context context, UserProfile profile) {
		return IntentUtils.newWithExtra(context, CommunicationThreadActivity.class, profile);
	}
}
