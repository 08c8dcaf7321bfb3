package com.ralrevel.dating.service.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.ralrevel.dating.R;
import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.SideNavigationNotificationEvent;
import com.ralrevel.dating.feature.communication.CommunicationFragment;
import com.ralrevel.dating.feature.communication.IncomingMessageEvent;
import com.ralrevel.dating.feature.inappnotifications.InAppNotificationsFragment;
import com.ralrevel.dating.feature.visitors.OnVisitorsForceRefreshEvent;
import com.ralrevel.dating.feature.visitors.VisitorsFragment;
import com.ralrevel.dating.util.ApplicationUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.ralrevel.dating.util.StringUtils;
import com.jestadigital.ilove.api.domain.ImageNoStyleUri;
import com.jestadigital.ilove.api.domain.communication.MessageType;

import java.net.URI;

/**
 * Handles what GoogleCloudMessagingBroadcastReceiver hands over. A registration id goes to the
 * server. A push carries a "tag": NEW_MESSAGE ("message_id", "sender_permalink",
 * "receiver_permalink", "message_text", and optionally "message_type" and "image_url") is posted on
 * the bus as an IncomingMessageEvent, and shown as a notification unless a screen consumed it; an
 * event that MainActivity redirected ("redirect") is only shown. NEW_VISITOR counts one more
 * visitor and refreshes the visitors list. Any other tag is an in-app notification. "alert" is the
 * text shown, "push_id" the tracking label, and "destination" a link the click opens instead of the
 * push's screen.
 */
public class GoogleCloudMessagingIntentService extends GCMBaseIntentService {

	private static final String NEW_MESSAGE = "NEW_MESSAGE";
	private static final String NEW_VISITOR = "NEW_VISITOR";
	private static final String CHANNEL_ID = "ilove";
	private static final int MESSAGE_NOTIFICATION_ID = 1;
	private static final int IN_APP_NOTIFICATION_ID = 2;
	private static final int VISITOR_NOTIFICATION_ID = 3;

	public GoogleCloudMessagingIntentService() {
		super();
	}

	@Override
	protected void onRegistered(final Context context, final String registrationId) {
		Log.d("iLOVE", "GCM-Device registered");
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				CurrentUser currentUser = ApplicationUtils.getInstance(context, CurrentUser.class);
				// Signing in runs the registration again, through GoogleCloudMessagingInitializer.
				if (currentUser.isAnonymous()) {
					return;
				}
				currentUser.notificationRegister(registrationId, new AsyncCallback<Boolean>(context) {
					@Override
					public void onFinally(boolean success) {
						super.onFinally(success);
						GCMRegistrar.setRegisteredOnServer(context, success);
					}
				});
			}
		});
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d("iLOVE", "GCM-Device unregistered");
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("iLOVE", String.format("GCM-Error: %s", errorId));
	}

	@Override
	protected void onMessage(final Context context, final Intent intent) {
		final String tag = intent.getStringExtra("tag");
		final String pushId = intent.getStringExtra("push_id");
		PushNotificationTracking.trackReceiving(context, pushId);

		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (NEW_MESSAGE.equals(tag)) {
					onNewMessage(context, intent);
				} else if (NEW_VISITOR.equals(tag)) {
					SharedPreferenceUtils.incrementNewestVisitorCount(context);
					ApplicationUtils.getBus(context).post(new OnVisitorsForceRefreshEvent());
					showNotification(context, intent, VISITOR_NOTIFICATION_ID, VisitorsFragment.class,
							context.getString(R.string.push_new_visitor));
				} else {
					SharedPreferenceUtils.incrementUnreadInAppNotificationCount(context);
					showNotification(context, intent, IN_APP_NOTIFICATION_ID, InAppNotificationsFragment.class,
							context.getString(R.string.push_new_in_app_notification));
				}
				SharedPreferenceUtils.saveNotificationFlashIconState(context, true);
				ApplicationUtils.getBus(context).post(new SideNavigationNotificationEvent());
			}
		});
	}

	private static void onNewMessage(Context context, Intent intent) {
		String text = intent.getStringExtra("message_text");
		if (!intent.getBooleanExtra("redirect", false)) {
			String type = intent.getStringExtra("message_type");
			String imageUrl = intent.getStringExtra("image_url");
			// push data come as strings
			String id = intent.getStringExtra("message_id");
			IncomingMessageEvent event = new IncomingMessageEvent(id == null ? 0 : Integer.parseInt(id),
					intent.getStringExtra("sender_permalink"), intent.getStringExtra("receiver_permalink"), text,
					type == null ? MessageType.MESSAGE : MessageType.valueOf(type),
					new ImageNoStyleUri(imageUrl == null ? null : URI.create(imageUrl)));
			Log.d("iLOVE", String.valueOf(event));
			ApplicationUtils.getBus(context).post(event);
			// A screen that showed the message consumed it; MainActivity consumes it too when it
			// redirects it, and the redirect comes back here to be shown.
			if (event.isConsumed()) {
				return;
			}
			SharedPreferenceUtils.incrementUnreadConversationCount(context);
		}
		showNotification(context, intent, MESSAGE_NOTIFICATION_ID, CommunicationFragment.class,
				StringUtils.isEmpty(text) ? context.getString(R.string.push_new_message) : text);
	}

	/**
	 * The click goes through PushNotificationOnClickReceiver, which tracks the opening and starts
	 * MainActivity on the target fragment, or opens the push's destination.
	 */
	private static void showNotification(Context context, Intent push, int notificationId, Class<?> target, String defaultText) {
		String alert = push.getStringExtra("alert");
		String destination = push.getStringExtra("destination");

		Intent clickIntent = new Intent(PushNotificationOnClickReceiver.NAME);
		clickIntent.setClass(context, PushNotificationOnClickReceiver.class);
		if (StringUtils.isNotEmpty(destination)) {
			clickIntent.putExtra("destination", destination);
		} else {
			clickIntent.putExtra("activityClass", MainActivity.class);
			clickIntent.putExtra(MainActivity.TARGET, target);
		}
		PushNotificationTracking.trackOpening(clickIntent, push.getStringExtra("push_id"));
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, notificationId, clickIntent, flags);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(StringUtils.isEmpty(alert) ? defaultText : alert)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		manager.notify(notificationId, builder.build());
	}

	/**
	 * The bus and the calls' callbacks belong to the main thread.
	 */
	private static void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
}
