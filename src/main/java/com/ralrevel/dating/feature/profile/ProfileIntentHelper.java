/*
 * Opens a user's profile screen from an Activity or Fragment, either for one profile or as a
 * scrollable list that starts at a given position. The Activity entry points wrap the launch in a
 * Runnable and pass it to intercept. intercept reads the stored browse-secretly constraints and,
 * when they call for a browse-secretly suggestion, hands the Runnable and the profile to
 * BrowseSecretlyActionProvider; otherwise it runs the Runnable at once. getShowUserIntent sends
 * the signed-in user's own profile to MainActivity with MyProfileFragment as the target, and any
 * other profile to ProfileActivity.
 */
package com.ralrevel.dating.feature.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.freemium.BrowseSecretlyActionProvider;
import com.ralrevel.dating.util.ApplicationUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfileBasic;
import com.jestadigital.ilove.api.domain.UserProfilesImpl;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyConstraints;
import com.jestadigital.ilove.api.domain.freemium.BrowseSecretlyConstraintsAction;

import java.util.List;

public class ProfileIntentHelper {

	public static void doShowUser(final Activity activity,
			final UserProfileBasic profile) {
		intercept(activity,
				BrowseSecretlyConstraintsAction.SUGGEST_BROWSE_SECRETLY,
				profile, new Runnable() {

					@Override
					public void run() {
						activity.startActivity(getShowUserIntent(activity,
								profile));
					}
				});
	}

	public static void doShowUserForResult(final Activity activity,
			final UserProfileBasic profile, final int requestCode) {
		intercept(activity,
				BrowseSecretlyConstraintsAction.SUGGEST_BROWSE_SECRETLY,
				profile, new Runnable() {

					@Override
					public void run() {
						activity.startActivityForResult(getShowUserIntent(
								activity, profile), requestCode);
					}
				});
	}

	public static void doShowScrollerUsersForResult(final Activity activity,
			final UserProfileBasic profile,
			final List<UserProfile> profiles, final ProfilePageLoader profilePageLoader,
			final int position, final int requestCode) {
		intercept(activity,
				BrowseSecretlyConstraintsAction.SUGGEST_BROWSE_SECRETLY,
				profile, new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(activity,
								ProfileActivity.class);
						Bundle b = new Bundle();
						// The profilePageLoader and profiles keys match the ones
						// ProfilePagerAdapter reads from its launching intent. The list is wrapped
						// in UserProfilesImpl so it travels as a single Serializable extra.
						b.putSerializable("profilePageLoader", profilePageLoader);
						b.putSerializable("profiles", new UserProfilesImpl(
								profiles));
						b.putInt("position", position);
						intent.putExtras(b);
						activity.startActivityForResult(intent, requestCode);
					}
				});
	}

	/**
	 * Unlike the Activity overloads, this one skips intercept, so stored browse-secretly
	 * constraints are neither read nor acted on.
	 */
	public static void doShowUser(final Fragment fragment,
			final UserProfileBasic profile) {

		fragment.startActivity(getShowUserIntent(fragment.getActivity(),
				profile));
	}

	private static Intent getShowUserIntent(Context context,
			UserProfileBasic profile) {
		// Viewing yourself opens the own-profile screen inside MainActivity instead of the public
		// ProfileActivity.
		if (getCurrentUser(context).isMe(profile)) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra(MainActivity.TARGET, MyProfileFragment.class);
			return intent;
		}

		return IntentUtils.newWithExtra(context, ProfileActivity.class,
				profile);
	}

	private static CurrentUser getCurrentUser(Context context) {
		return ApplicationUtils.getInstance(context, CurrentUser.class);
	}

	private static void intercept(final Activity activity,
			BrowseSecretlyConstraintsAction action,
			UserProfileBasic fromProfile, final Runnable runnable) {
		// This is called on every Activity launch, before the decision is made; a null result
		// means the launch is never intercepted.
		BrowseSecretlyConstraints constraints = SharedPreferenceUtils
				.clearBrowseSecretlyConstraints(activity);
		// Interception needs all three conditions: constraints are present, their action equals
		// the one passed in (every caller here passes SUGGEST_BROWSE_SECRETLY), and that action
		// reports isSuggestBrowseSecretly.
		if ((constraints != null && constraints.getAction() == action)
				&& action.isSuggestBrowseSecretly()) {
			BrowseSecretlyActionProvider browseSecretly = new BrowseSecretlyActionProvider(
					activity);
			browseSecretly.doOnInterception(constraints, fromProfile, runnable);
		} else {
			runnable.run();
		}
	}
}
