/*
 * Loads the notification list from the server on each resume and gives a copy to a private adapter
 * that binds each row's image, sentence and age. The sentence resource is chosen by notification
 * type and filled with the sender's name, or with the "someone" string when there is no sender. A
 * tap chooses its target by the same type and does nothing for a message kind or a profile type
 * without a sender. The list's empty view is attached only after the first successful reply.
 */
package com.ralrevel.dating.feature.inappnotifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveFragment;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.communication.CommunicationIntentHelper;
import com.ralrevel.dating.feature.profile.MyProfileFragment;
import com.ralrevel.dating.feature.profile.ProfileIntentHelper;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.ralrevel.dating.util.DateUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.notifications.InAppNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * What other users did to the user, newest first, as the server records it: visits, favorites,
 * matches, messages, winks, gifts, loves and comments. A tap opens the screen of the event. Seeing
 * the list resets the unread in-app notification count.
 */
@Analytics("InAppNotifications")
public class InAppNotificationsFragment extends ILoveFragment implements AdapterView.OnItemClickListener {

	/**
	 * Injected; the notification list is loaded through it.
	 */
	@Inject
	private CurrentUser currentUser;

	private InAppNotificationsAdapter adapter;
	/**
	 * Kept with the empty view so the empty view can be attached once data arrives.
	 */
	private ListView list;
	private View emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.in_app_notifications, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getSupportActionBar().setTitle(R.string.side_navigation_inapp_notifications);

		adapter = new InAppNotificationsAdapter(self());
		list = (ListView) view.findViewById(R.id.in_app_notifications_list);
		emptyView = view.findViewById(R.id.in_app_notifications_empty_view);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The count is reset before loading, so it is cleared even when the load fails.
		SharedPreferenceUtils.resetUnreadInAppNotificationCount(self());
		loadNotifications();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InAppNotification notification = adapter.getItem(position);
		UserProfile from = notification.getFrom();
		// Post loves and comments open the main activity on the user's own profile; the message
		// kinds open the thread with the sender; any other type opens the sender's profile.
		switch (notification.getType()) {
		case POST_LOVE:
		case POST_COMMENT:
			Intent intent = new Intent(self(), MainActivity.class);
			// MainActivity.TARGET carries the fragment class the main activity should show.
			intent.putExtra(MainActivity.TARGET, MyProfileFragment.class);
			startActivity(intent);
			break;
		case MESSAGE:
		case ICE_BREAKER:
		case VIRTUAL_GIFT:
			// A blocked user is left out as null: there is nothing to open then.
			if (from != null) {
				CommunicationIntentHelper.doShowMessageThread(self(), from);
			}
			break;
		// Covers visit, favorite, match and any type not named above.
		default:
			if (from != null) {
				ProfileIntentHelper.doShowUser(self(), from);
			}
			break;
		}
	}

	private void loadNotifications() {
		// A failed load leaves the rows as they were.
		currentUser.inAppNotifications(new ProgressIndeterminateCallback<List<InAppNotification>>(self()) {
			@Override
			public void onSuccess(List<InAppNotification> result) {
				// A reply after the fragment has left its activity is dropped.
				if (isAdded()) {
					adapter.setNotifications(result);
					// Set once loaded, so that the empty view does not show while loading.
					list.setEmptyView(emptyView);
				}
			}
		});
	}

	private static class InAppNotificationsAdapter extends BaseAdapter {

		private final Context context;
		private final LayoutInflater layoutInflater;
		/**
		 * Starts empty so getCount returns 0 before the first load.
		 */
		private List<InAppNotification> notifications = new ArrayList<InAppNotification>();

		InAppNotificationsAdapter(Context context) {
			this.context = context;
			this.layoutInflater = LayoutInflater.from(context);
		}

		void setNotifications(List<InAppNotification> notifications) {
			// Copied, so later changes to the caller's list do not reach the adapter.
			this.notifications = new ArrayList<InAppNotification>(notifications);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return notifications.size();
		}

		@Override
		public InAppNotification getItem(int position) {
			return notifications.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so ids change after each reload.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A recycled row is reused; only a new one is inflated.
			if (row == null) {
				row = layoutInflater.inflate(R.layout.in_app_notifications_row, parent, false);
			}
			InAppNotification notification = getItem(position);
			UserProfile from = notification.getFrom();

			ImageView imageView = (ImageView) row.findViewById(R.id.in_app_notification_profile_image);
			ProgressBar progress = (ProgressBar) row.findViewById(R.id.in_app_notification_profile_image_progress);
			// Recycled rows may still show a previous sender's image, so both branches set the
			// image and the spinner.
			if (from != null) {
				UserProfilePresenter.setProfileImageSilhouette(imageView, progress, from, ImageStyle.USER_PROFILE_THUMB);
			} else {
				imageView.setImageResource(R.drawable.empty_100x100);
				progress.setVisibility(View.GONE);
			}

			// The chosen string resource takes the name as its format argument.
			String name = from == null ? context.getString(R.string.in_app_notification_someone)
					: UserProfilePresenter.getProfileName(from);
			((TextView) row.findViewById(R.id.in_app_notification_text)).setText(context.getString(getTextResId(notification), name));
			((TextView) row.findViewById(R.id.in_app_notification_when)).setText(
					DateUtils.distanceInWordsFromNow(context, notification.getCreatedAt()));
			return row;
		}

		private static int getTextResId(InAppNotification notification) {
			switch (notification.getType()) {
			case VISIT:
				return R.string.in_app_notification_visit;
			case FAVORITE:
				return R.string.in_app_notification_favorite;
			case MATCH:
				return R.string.in_app_notification_match;
			case ICE_BREAKER:
				return R.string.in_app_notification_ice_breaker;
			case VIRTUAL_GIFT:
				return R.string.in_app_notification_virtual_gift;
			case POST_LOVE:
				return R.string.in_app_notification_post_love;
			case POST_COMMENT:
				return R.string.in_app_notification_post_comment;
			// Messages and any type not listed above share the message sentence.
			default:
				return R.string.in_app_notification_message;
			}
		}
	}
}
