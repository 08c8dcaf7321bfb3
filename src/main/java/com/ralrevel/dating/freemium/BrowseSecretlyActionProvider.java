/*
 * Action-bar toggle for the "browse secretly" mode, driven by the state stored through
 * SharedPreferenceUtils. A click asks CurrentUser for the opposite of the stored active flag. On
 * success the returned state is saved, the mask icon is updated, a toast is shown and the
 * registered listener is notified. handleOnException reacts to failures: a BrowseSecretlyException
 * triggers a purchase through buyIt, an insufficient-credit error offers to buy more credits, and
 * other entity errors are shown as an alert. doOnInterception is a separate entry point: it
 * compares the cost with the stored credit balance and either offers the purchase or a credit
 * fill-up, running the caller's Runnable afterwards.
 */
package com.ralrevel.dating.freemium;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.view.ActionProvider;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveAlertDialogBuilder;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.ui.ILoveToast;
import com.ralrevel.dating.util.AlertUtils;
import com.ralrevel.dating.util.ApplicationUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.domain.UserProfileBasic;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyConstraints;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyException;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyState;
import com.jestadigital.ilove.api.exception.UnprocessableEntityException;
import com.jestadigital.ilove.api.net.exception.EntityError;

import java.util.HashMap;
import java.util.Map;

public class BrowseSecretlyActionProvider extends ActionProvider implements View.OnClickListener {

	/**
	 * The constructor casts the context to Activity, so the provider must be built with an
	 * Activity context or construction throws ClassCastException.
	 */
	private final Activity activity;
	/**
	 * Null until onCreateActionView runs; updateIconFor skips updates until then.
	 */
	private ImageView icon;
	/**
	 * Holds only one listener: setOnStateUpdate replaces it, and doOnInterception overwrites it
	 * with its own.
	 */
	private OnStatedUpdate onStateUpdate;

	public interface OnStatedUpdate {
		void onStateUpdated(BrowseSecretlyState state);
	}

	public BrowseSecretlyActionProvider(Context context) {
		super(context);
		this.activity = (Activity) context;
	}

	/**
	 * Register a callback to be invoked when the state has been updated.
	 * 
	 * @param onStateUpdate
	 *            The callback that will be invoked.
	 */
	public void setOnStateUpdate(OnStatedUpdate onStateUpdate) {
		this.onStateUpdate = onStateUpdate;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateActionView() {
		// Inflated without a parent because the action bar attaches the returned view itself.
		View view = LayoutInflater.from(activity).inflate(R.layout.freemium_browse_secretly_action, null);
		this.icon = (ImageView) view.findViewById(R.id.browse_secretly_action_icon);
		this.icon.setOnClickListener(this);
		BrowseSecretlyState currentState = SharedPreferenceUtils.getBrowseSecretlyState(activity);
		// Only the change from previously active to no longer active counts as expiry. The alert
		// is posted to the current thread's queue so that it appears after the action view has
		// been returned.
		if (currentState.wasActive() == true && currentState.isActive() == false) {
			// Was active but has expired: clear the stored state and tell the user
			SharedPreferenceUtils.clearBrowseSecretlyState(activity);
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					alert(getString(R.string.browse_secretly_has_expired));
				}
			});
		}
		// In the expired case currentState is inactive, so the icon shows the inactive mask even
		// though the stored state has just been cleared.
		updateIconFor(currentState);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Requests the opposite of the stored flag. For example, a stored active state leads to
		// activateIt(false).
		activateIt(!SharedPreferenceUtils.getBrowseSecretlyState(activity).isActive());
	}

	private void updateIconFor(BrowseSecretlyState state) {
		if (icon != null) {
			icon.setImageResource(state.isActive() ? R.drawable.mask_active : R.drawable.mask_inactive);
		}
	}

	public void activateIt(final boolean activate) {
		// The two exception types handled by handleOnException skip both the base exception step
		// and the base finally step. The check in onFinally uses handleOnFinally, which matches
		// exactly those two types.
		getCurrentUser().browseSecretly(activate, new ProgressIndeterminateCallback<BrowseSecretlyState>(activity) {

			@Override
			public void onException(Exception ex) {
				if (!handleOnException(ex))
					super.onException(ex);
			}

			@Override
			public void onSuccess(BrowseSecretlyState state) {
				SharedPreferenceUtils.setBrowseSecretlyState(activity, state);
				updateIconFor(state);
				noticeActivation(state);
			}

			@Override
			public void onFinally(boolean success) {
				if (!handleOnFinally(this.getException()))
					super.onFinally(success);
			}
		});
	}

	private void buyIt() {
		// Same callback flow as activateIt, but it buys the mode instead of toggling it. It is
		// reached from the posted retry after a BrowseSecretlyException and from the interception
		// confirm dialog.
		getCurrentUser().browseSecretlyBuy(new ProgressIndeterminateCallback<BrowseSecretlyState>(activity) {

			@Override
			public void onException(Exception ex) {
				if (!handleOnException(ex))
					super.onException(ex);
			}

			@Override
			public void onSuccess(BrowseSecretlyState state) {
				SharedPreferenceUtils.setBrowseSecretlyState(activity, state);
				updateIconFor(state);
				noticeActivation(state);
			}

			@Override
			public void onFinally(boolean success) {
				if (!handleOnFinally(this.getException()))
					super.onFinally(success);
			}
		});
	}

	private void noticeActivation(BrowseSecretlyState state) {
		// The toast follows the state returned by the server, and the listener is notified only
		// after it.
		ILoveToast.makeText(activity, state.isActive() ? R.string.browse_secretly_now_active_toast : R.string.browse_secretly_now_inactive_toast).show();

		if (onStateUpdate != null)
			onStateUpdate.onStateUpdated(state);
	}

	@AnalyticsEvent(action = "Not Enough Credits", category = "Freemium", label = "Private Mode")
	private void noticeNeedMoreCredits() {
		ILoveAlertDialogBuilder builder = new ILoveAlertDialogBuilder(activity);
		builder.setIcon(R.drawable.dialog_private_mode);
		builder.setTitle(R.string.freemium_credits_insufficient);
		builder.setMessage(R.string.browse_secretly_insufficient_credit_error);
		builder.setPositiveButton(R.string.freemium_fillup_now, new DialogInterface.OnClickListener() {

			@Override
			@AnalyticsEvent(action = "Fill Up Now", category = "Freemium", label = "Private Mode")
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(activity, CreditsDetailsActivityHost.class);
				intent.putExtra("interception_source", "BrowseSecretly/Fillupnow");
				activity.startActivity(intent);
			}
		});

		builder.setNegativeButton(R.string.confirm_maybe_later, new DialogInterface.OnClickListener() {

			@Override
			@AnalyticsEvent(action = "Maybe Later", category = "Freemium", label = "Private Mode")
			public void onClick(DialogInterface dialog, int which) { /* no action */
			}
		});

		builder.create().show();
	}

	// ======================================
	// Handled exceptions
	// ======================================

	private boolean handleOnException(Throwable t) {
		// Never set to false, so the entity-error branch always reports the exception as handled.
		boolean handled = true;

		if (t instanceof BrowseSecretlyException) {
			BrowseSecretlyException e = (BrowseSecretlyException) t;

			// The icon takes the state carried by the exception. The purchase is posted so that it
			// starts after the current callback has returned.
			updateIconFor(e.getState());
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					buyIt();
				}
			});

			return true;
		}

		if (t instanceof UnprocessableEntityException) {
			UnprocessableEntityException e = (UnprocessableEntityException) t;

			// This attribute/message pair stops further processing and only shows the credits
			// dialog.
			if (e.getEntityErrors().has("browse_secretly", "insuffisant_credit") == true) {
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						noticeNeedMoreCredits();
					}
				});
				return true;
			}

			// Builds one line per entity error, joined with newlines. Keys found in the map use
			// the localized string. Any other key gives "***attr:msg - default", with the first
			// caret removed; for example, attribute "a", message "b" and default "^Text" produce
			// "***a:b - Text".
			StringBuilder errorMessage = new StringBuilder();
			for (EntityError error : e.getEntityErrors()) {
				String key = String.format("%s:%s", error.getAttribute(), error.getMessage());
				Integer resId = getErrorMap().get(key);
				if (errorMessage.length() > 0)
					errorMessage.append("\n");

				// Build final error message
				if (resId == null)
					errorMessage.append("***").append(error.getAttribute()).append(":").append(error.getMessage()).append(" - ").append(error.getDefaultMessage().replaceFirst("\\^", ""));
				else
					errorMessage.append(getString(resId));
			}
			// With no entity errors, no alert is shown, but the exception still counts as handled.
			if (errorMessage.length() > 0)
				alert(errorMessage.toString());

			return handled;
		}

		return false;
	}

	/**
	 * Returns true only for the two types handleOnException handles; any other exception, or null,
	 * returns false.
	 */
	private boolean handleOnFinally(Throwable t) {
		if (t instanceof BrowseSecretlyException)
			return true;
		if (t instanceof UnprocessableEntityException)
			return true;

		return false;
	}

	/**
	 * The map is rebuilt on every call and is keyed by "attribute:message", the format used in the
	 * loop above.
	 */
	private Map<String, Integer> getErrorMap() {
		Map<String, Integer> errorMap = new HashMap<String, Integer>();
		errorMap.put("browse_secretly:insuffisant_credit", R.string.browse_secretly_insufficient_credit_error);
		return errorMap;
	}

	// ======================================
	// UI / Utilities
	// ======================================

	private String getString(int resId) {
		return activity.getString(resId);
	}

	private void alert(String message) {
		AlertUtils.alert(activity, R.drawable.dialog_private_mode, R.string.actionbar_privatemode, message);
	}

	private CurrentUser getCurrentUser() {
		return ApplicationUtils.getInstance(activity, CurrentUser.class);
	}

	// ======================================
	// Events
	// ======================================

	public void doOnInterception(BrowseSecretlyConstraints constraints, UserProfileBasic profileToVisit, final Runnable runnable) {

		// They need to pay
		int creditBalance = SharedPreferenceUtils.getCreditBalance(activity);
		// The check uses the locally stored balance, and a cost equal to the balance counts as
		// enough. For example, a cost of 5 with a balance of 5 leads to the confirm dialog.
		if (constraints.getCost() <= creditBalance) {

			// Runs the action once the state has been updated
			setOnStateUpdate(new OnStatedUpdate() {
				@Override
				public void onStateUpdated(BrowseSecretlyState state) {
					runnable.run();
				}
			});
			confirmBuyItForInterception(constraints, profileToVisit, runnable);
		} else {
			noticeNeedMoreCreditsForInterception(profileToVisit, runnable);
		}
	}

	@AnalyticsEvent(action = "Confirm Activation", category = "Freemium", label = "Suggest Private Mode")
	private void confirmBuyItForInterception(BrowseSecretlyConstraints constraints, UserProfileBasic profileToVisit, final Runnable runnable) {
		// The string resource is formatted with the duration and the cost, in that order.
		String confirmMessage = activity.getString(R.string.browse_secretly_suggest_buy_details_confirm, constraints.getDuration(), constraints.getCost());
		ILoveAlertDialogBuilder builder = new ILoveAlertDialogBuilder(activity);
		builder.setIcon(R.drawable.dialog_private_mode);
		builder.setTitle(R.string.confirm_title);
		builder.setMessage(confirmMessage);
		builder.setPositiveButton(R.string.confirm_yes_please, new DialogInterface.OnClickListener() {

			@Override
			@AnalyticsEvent(action = "Activate", category = "Freemium", label = "Suggest Private Mode")
			public void onClick(DialogInterface dialog, int which) {
				// The pending action runs only through the state listener, and only once the
				// purchase succeeds.
				buyIt();
			}
		});

		builder.setNegativeButton(R.string.confirm_not_now, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining continues with the action right away, without buying.
				runnable.run();
			}
		});
		builder.create().show();
	}

	@AnalyticsEvent(action = "Not Enough Credits", category = "Freemium", label = "Suggest Private Mode")
	private void noticeNeedMoreCreditsForInterception(UserProfileBasic profileToVisit, final Runnable runnable) {
		ILoveAlertDialogBuilder builder = new ILoveAlertDialogBuilder(activity);
		builder.setIcon(R.drawable.dialog_private_mode);
		builder.setTitle(R.string.freemium_credits_insufficient);
		builder.setMessage(R.string.browse_secretly_suggest_insufficient_credit_error);
		builder.setPositiveButton(R.string.freemium_fillup_now, new DialogInterface.OnClickListener() {

			@Override
			@AnalyticsEvent(action = "Fill Up Now", category = "Freemium", label = "Suggest Private Mode")
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(activity, CreditsDetailsActivityHost.class);
				// Tags the credits screen with a source different from the toolbar path, so the
				// two entries can be told apart.
				intent.putExtra("interception_source", "SuggestBrowseSecretly/Fillupnow");
				activity.startActivity(intent);
			}
		});
		builder.setNegativeButton(R.string.confirm_maybe_later, new DialogInterface.OnClickListener() {

			@Override
			@AnalyticsEvent(action = "Maybe Later", category = "Freemium", label = "Suggest Private Mode")
			public void onClick(DialogInterface dialog, int which) {
				// "Maybe later" continues the original action. "Fill up now" leaves it pending and
				// opens the credits screen instead.
				runnable.run();
			}
		});
		builder.create().show();
	}
}
