/*
 * Lists the user's conversations a page at a time through an adapter whose page loader asks for
 * further pages, and reloads the first page, clearing the rows, on each resume. A tap reads the
 * message from the adapter and opens the thread with its other user. A long tap asks before
 * deleting the conversation on the server, and drops its row only after the server succeeds.
 * Incoming message events are consumed here and either replace the sender's row or reload the
 * list. Server replies are applied only while the fragment is still added.
 */
package com.ralrevel.dating.feature.communication;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveAlertDialogBuilder;
import com.ralrevel.dating.app.ILoveFragment;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.ui.loader.PageLoader;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.ralrevel.dating.util.BuildUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.communication.Conversations;
import com.jestadigital.ilove.api.domain.communication.Message;
import com.jestadigital.ilove.api.domain.communication.MessageImpl;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.Date;

/**
 * The user's conversations, newest first, one row per other user with the latest message; unread
 * ones are marked. A tap opens the thread, a long tap offers to delete the conversation.
 */
@Analytics("Inbox")
public class CommunicationFragment extends ILoveFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Injected; both server calls of this fragment, loading and deleting conversations, go through
	 * it.
	 */
	@Inject
	private CurrentUser currentUser;

	/**
	 * Set in onViewCreated; the click handlers, the event handler and both server replies read it.
	 */
	private CommunicationConversationAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.communication, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getSupportActionBar().setTitle(R.string.side_navigation_messages);

		// Devices before Honeycomb (API 11) get a separate adapter subclass; the code below uses
		// only what the two share.
		adapter = BuildUtils.IS_SDK_PRE_HONEYCOMB() ? new CommunicationConversationPre11Adapter(self())
				: new CommunicationConversationAdapter(self());
		// The adapter asks for a page number when it wants more rows; those pages are appended
		// (clear is false), unlike page 1 loaded on resume, which replaces the rows.
		adapter.setPageLoader(new PageLoader() {
			@Override
			public void loadPage(int page) {
				loadConversations(page, false);
			}
		});

		ListView list = (ListView) view.findViewById(R.id.communication_conversations);
		// The empty view shows whenever the adapter has no rows, including before the first reply.
		list.setEmptyView(view.findViewById(R.id.communication_empty_view));
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
	}

	/**
	 * Read again on each return, as a thread read meanwhile is no longer unread. Seeing the list
	 * resets the unread count, as the side navigation does.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferenceUtils.resetUnreadConversationCount(self());
		loadConversations(1, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter may return null here; without a message or another user there is no thread
		// to open, so the tap does nothing.
		Message message = adapter.getMessageOrNull(position);
		if (message == null || message.getOtherUserProfile() == null) {
			return;
		}
		if (message.isUnread()) {
			// Marks the row read locally, keeping its date and text, so it no longer looks unread
			// before the reload in onResume answers.
			adapter.updateMessage(position, message.getCreatedAt(), message.getText(), false);
		}
		CommunicationIntentHelper.doShowMessageThread(self(), message.getOtherUserProfile());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Message message = adapter.getMessageOrNull(position);
		if (message == null || message.getOtherUserProfile() == null) {
			// Returning false leaves the long tap unhandled for the list.
			return false;
		}
		// Final so the dialog's listener can delete by this profile's permalink.
		final UserProfile profile = message.getOtherUserProfile();
		ILoveAlertDialogBuilder builder = new ILoveAlertDialogBuilder(self());
		builder.setMessage(getString(R.string.communication_delete_conversation_confirm,
				UserProfilePresenter.getProfileName(profile)));
		builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteConversation(profile.getPermalink());
			}
		});
		// A null listener makes Cancel just close the dialog.
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
		return true;
	}

	/**
	 * A message from someone: the row of that conversation takes it, whatever its type, as its
	 * latest, unread, and moves to the top; from someone new, the list is read again.
	 */
	@Subscribe
	public void onIncomingMessage(IncomingMessageEvent event) {
		// The event is consumed before matching, so it is consumed even when the sender has no row
		// and the list is reloaded instead.
		event.consume();
		// Rows are scanned from the top; permalinks are compared ignoring case, so "AB" matches
		// "ab".
		for (int position = 0; position < adapter.getCount(); position++) {
			UserProfile other = adapter.getMessage(position).getOtherUserProfile();
			if (other != null && other.getPermalink().equalsIgnoreCase(event.getFrom())) {
				// The old row is removed before the new message is added, so the conversation
				// keeps a single row.
				adapter.deleteThreadFor(other.getPermalink());
				// The date is the device's current time, not one given by the server.
				adapter.add(new MessageImpl(event.getId(), event.getType(), event.getFrom(), other, event.getBody(),
						event.getImageUri(), new Date(), true));
				// Returning stops the scan at the first match, before it could walk the list it
				// has just changed.
				return;
			}
		}
		loadConversations(1, true);
	}

	/**
	 * Page 1 with clear replaces the rows; later pages from the page loader append to them.
	 */
	private void loadConversations(int page, final boolean clear) {
		currentUser.conversations(page, new ProgressIndeterminateCallback<Conversations>(self()) {
			@Override
			public void onSuccess(Conversations result) {
				// A reply can arrive after the fragment has left its activity; it is then dropped.
				if (isAdded()) {
					adapter.addAll(result, clear);
				}
			}
		});
	}

	private void deleteConversation(final String permalink) {
		// The server call takes a list, so the single permalink is wrapped; the row is removed
		// only in onSuccess.
		currentUser.deleteConversations(Collections.singletonList(permalink), new ProgressIndeterminateCallback<Boolean>(self()) {
			@Override
			public void onSuccess(Boolean result) {
				if (isAdded()) {
					adapter.deleteThreadFor(permalink);
				}
			}
		});
	}
}
