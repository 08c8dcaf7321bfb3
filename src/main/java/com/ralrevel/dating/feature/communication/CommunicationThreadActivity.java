/*
 * Shows one thread and lets the user add to it. onCreate resolves the other user from the intent
 * or the static last profile, builds the adapter and both bars, and loads the whole thread by
 * chaining page requests. The message constraints are fetched on each resume, after each send and
 * on each incoming message, and gate the send button. A send the server refuses for lacking
 * credits brings the credits notice instead of an error alert. Messages sent from the ice breaker
 * and gift pickers, and messages arriving from the other user, reach the thread through bus
 * events.
 */
package com.ralrevel.dating.feature.communication;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.ralrevel.dating.Constants;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.app.ILoveAlertDialogBuilder;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.Interceptors;
import com.ralrevel.dating.feature.icebreaker.IceBreakerActions;
import com.ralrevel.dating.feature.virtualgift.VirtualGiftActions;
import com.ralrevel.dating.freemium.CreditsDetailsActivityHost;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.ralrevel.dating.util.ActivityUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.StringUtils;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.communication.Conversations;
import com.jestadigital.ilove.api.domain.communication.Message;
import com.jestadigital.ilove.api.domain.communication.MessageConstraints;
import com.jestadigital.ilove.api.exception.UnprocessableEntityException;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with the user passed as the intent's extra, oldest first, and the bar to
 * write, wink or send a gift. Writing follows the server's message constraints: when they do not
 * allow it, the credits screen is offered with the constraints as its interception context.
 */
@Analytics("Inbox/Thread")
public class CommunicationThreadActivity extends ILoveActivity {

	/**
	 * The other user of the thread last opened. The credits screen reopens the thread without an
	 * extra once the credits are bought, and gets this one.
	 */
	private static UserProfile lastOtherUserProfile;

	/**
	 * Injected; all server calls of the thread go through it.
	 */
	@Inject
	private CurrentUser currentUser;

	private EditText input;

	private CommunicationThreadAdapter adapter;
	/**
	 * Set in onCreate before anything else uses it; when neither the extra nor the static profile
	 * gives one, the activity finishes.
	 */
	private UserProfile otherUserProfile;
	/**
	 * Null until the first constraints reply; while null, sending is tried and the server decides.
	 */
	private MessageConstraints constraints;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// the long overload is the ActionBarSherlock one
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		// Window features must be requested before content is set, so the request comes ahead of
		// super.onCreate and setContentView.
		super.onCreate(savedInstanceState);

		UserProfile profile = (UserProfile) IntentUtils.getExtraFrom(getIntent());
		// The extra wins over the static profile, which is used only when the intent carries none.
		otherUserProfile = profile != null ? profile : lastOtherUserProfile;
		if (otherUserProfile == null) {
			// Returning skips all view setup, which is why onResume checks for a missing user.
			finish();
			return;
		}
		// Remembered so a later reopen without an extra shows this thread.
		lastOtherUserProfile = otherUserProfile;

		setContentView(R.layout.communication_thread);
		input = (EditText) findViewById(R.id.communication_thread_input);

		adapter = new CommunicationThreadAdapter(this, currentUser, otherUserProfile);
		((ListView) findViewById(R.id.communication_thread_list)).setAdapter(adapter);

		initActionBar();
		initBar();
		// Starts the page chain with an empty list that the replies fill.
		loadMessages(1, new ArrayList<Message>());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The balance may have changed on the credits screen.
		if (otherUserProfile != null) {
			// With false a fresh load never shows the credits notice by itself.
			loadConstraints(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Declared as the onClick of the rows' image: the image's tag is its message, and only ice
	 * breaker and virtual gift images are clickable.
	 */
	public void onConversationImageClick(View view) {
		// A view without a tag has no message to show.
		Message message = (Message) view.getTag();
		if (message == null) {
			return;
		}
		// Any other message type leaves the tap without effect.
		if (message.getType().isIceBreaker()) {
			new CommunicationThreadImageIceBreakerDialog(this, message, currentUser.getMyProfile(), otherUserProfile).show();
		} else if (message.getType().isVirtualGift()) {
			new CommunicationThreadImageVirtualGiftDialog(this, message).show();
		}
	}

	/**
	 * A message of the other user comes in: the thread is read again, which also marks it read.
	 */
	@Subscribe
	public void onIncomingMessage(IncomingMessageEvent event) {
		// Only events from this thread's user, compared ignoring case, are consumed here; any
		// other event is left alone.
		if (otherUserProfile.getPermalink().equalsIgnoreCase(event.getFrom())) {
			event.consume();
			loadMessages(1, new ArrayList<Message>());
			// The constraints are refreshed silently as well.
			loadConstraints(false);
		}
	}

	/**
	 * The ice breaker and virtual gift pickers hand back the message they sent.
	 */
	@Subscribe
	public void onPostResumeActivityResult(OnPostResumeActivityResultEvent event) {
		// Only successful results with data, from one of the two picker request codes, count; the
		// sent message travels as the serializable extra "newMessage".
		if (event.getResultCode() == RESULT_OK && event.getData() != null
				&& (event.isRequestCode(Constants.ICE_BREAKER_SEND_REQUEST_CODE)
						|| event.isRequestCode(Constants.VIRTUAL_GIFT_SEND_REQUEST_CODE))) {
			Message message = (Message) event.getData().getSerializableExtra("newMessage");
			if (message != null) {
				// Added to the adapter directly, without reloading the thread.
				adapter.add(message);
			}
		}
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(UserProfilePresenter.getProfileName(otherUserProfile));
		actionBar.setDisplayShowTitleEnabled(true);
		// Home as up lets the home icon close the thread through onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void initBar() {
		findViewById(R.id.communication_thread_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickSend();
			}
		});
		findViewById(R.id.communication_thread_ice_breaker).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IceBreakerActions.pick(self(), otherUserProfile);
			}
		});
		findViewById(R.id.communication_thread_virtual_gift).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VirtualGiftActions.pick(self(), otherUserProfile);
			}
		});
	}

	private void onClickSend() {
		// Trimmed, so input of spaces only sends nothing.
		String text = input.getText().toString().trim();
		if (StringUtils.isEmpty(text)) {
			return;
		}
		// Unknown constraints do not block the send; a credits refusal then comes back through
		// onException.
		if (constraints != null && !constraints.isAllowed()) {
			noticeNeedMoreCredits();
		} else {
			sendMessage(text);
		}
	}

	@AnalyticsEvent(action = "Send Message", category = "Inbox")
	private void sendMessage(String text) {
		currentUser.sendMessage(otherUserProfile.getPermalink(), text, new ProgressIndeterminateCallback<Message>(self()) {

			// Set by onException and read by onFinally; it stays false after a success.
			private boolean shortOfCredits;

			@Override
			public void onSuccess(Message message) {
				// The input is cleared only on success, so text that failed can be sent again.
				input.setText("");
				adapter.add(message);
			}

			@Override
			public void onException(Exception ex) {
				// A shortage is an unprocessable-entity error whose entity errors hold
				// "insuffisant_credit" under "message"; any other exception gets the usual
				// handling.
				shortOfCredits = ex instanceof UnprocessableEntityException
						&& ((UnprocessableEntityException) ex).getEntityErrors().has("message", "insuffisant_credit");
				// The credits notice replaces the error alert.
				if (!shortOfCredits) {
					super.onException(ex);
				}
			}

			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				// The constraints are reloaded after every send, and the notice is asked for only
				// when the send failed for credits; it then shows only if the new constraints
				// still forbid writing.
				loadConstraints(shortOfCredits);
			}
		});
	}

	/**
	 * Pages are newest first: they are gathered to the last, and the adapter turns the whole
	 * thread around.
	 */
	private void loadMessages(final int page, final List<Message> newestFirst) {
		// Each reply appends its page and asks for the next until the pagination has no more data;
		// the adapter is then filled once, clearing it, with the gathered list and the last page's
		// pagination. Three pages thus make three requests and one addAll.
		currentUser.messages(otherUserProfile.getPermalink(), page, new ProgressIndeterminateCallback<Conversations>(self()) {
			@Override
			public void onSuccess(Conversations result) {
				// A finishing activity ends the chain without filling the adapter.
				if (ActivityUtils.isActivityFinishing(self())) {
					return;
				}
				newestFirst.addAll(result.getMessages());
				if (result.getPagination().hasMoreData()) {
					loadMessages(page + 1, newestFirst);
				} else {
					adapter.addAll(new Conversations(newestFirst, result.getPagination()), true);
				}
			}
		});
	}

	private void loadConstraints(final boolean noticeIfNotAllowed) {
		// The result replaces the stored constraints even when no notice is asked for.
		currentUser.messageConstraints(otherUserProfile.getPermalink(), new AsyncCallback<MessageConstraints>(self()) {
			@Override
			public void onSuccess(MessageConstraints result) {
				constraints = result;
				// The notice shows only when asked for, when writing is still not allowed and
				// while the activity is not finishing.
				if (noticeIfNotAllowed && !result.isAllowed() && !ActivityUtils.isActivityFinishing(self())) {
					noticeNeedMoreCredits();
				}
			}
		});
	}

	@AnalyticsEvent(action = "Not Enough Credits", category = "Freemium", label = "Message")
	private void noticeNeedMoreCredits() {
		ILoveAlertDialogBuilder builder = new ILoveAlertDialogBuilder(self());
		builder.setIcon(R.drawable.dialog_credit);
		builder.setTitle(R.string.freemium_credits_insufficient);
		// Reads the stored constraints, so it is only reached once they are known: from
		// onClickSend after its null check, or from a constraints reply that has just set them.
		builder.setMessage(getString(R.string.communication_thread_credits_required,
				constraints.getNumberOfCreditsRequired()));
		builder.setPositiveButton(R.string.freemium_fillup_now, new DialogInterface.OnClickListener() {
			@AnalyticsEvent(action = "Fill Up Now", category = "Freemium", label = "Message")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(self(), CreditsDetailsActivityHost.class);
				// The source names the message interceptor, and the context carries the
				// constraints that blocked the message.
				intent.putExtra(Interceptors.INTERCEPTION_SOURCE, Interceptors.MESSAGE_FILLITNOW_INTERCEPTOR);
				intent.putExtra(Interceptors.INTERCEPTION_CONTEXT, constraints);
				startActivity(intent);
			}
		});
		// A null listener makes the button just close the dialog.
		builder.setNegativeButton(R.string.confirm_maybe_later, null);
		builder.create().show();
	}
}
