/*
 * Flips a profile's favorite state on the server and mirrors the outcome locally. execute chooses
 * removal or addition from the profile's current flag. On success the callback updates the profile
 * object, shows either a toast or, for a new mutual match, the Passion Match dialog, and reports
 * the new state to the listener. This class changes the profile and calls the listener only from
 * the success callbacks.
 */
package com.ralrevel.dating.feature.favorites;

import android.app.Activity;
import android.content.Context;

import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.passionmatch.PassionMatchMatchesDialog;
import com.ralrevel.dating.ui.ILoveToast;
import com.ralrevel.dating.util.ApplicationUtils;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.favorites.Favorited;

public class ToggleFavoriteAction {

    /**
     * Receives the favorite state after a successful toggle, together with whether the pair is
     * matched.
     */
    public static interface OnFavoriteStateChanged {
        void onStateChange(boolean favorited, boolean matched);
    }

    public static void execute(final Activity activity, final UserProfile profile, final OnFavoriteStateChanged listener) {
        if (profile.isFavorited()) {
            getCurrentUser(activity).removeFromFavorites(profile, new ProgressIndeterminateCallback<Boolean>(activity) {

                @Override
                @AnalyticsEvent(action = "Unfavorite", category = "Profile")
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public void onSuccess(Boolean result) {
                    profile.setFavorited(false);
                    listener.onStateChange(false, profile.isMatched());
                    ILoveToast.makeText(activity, R.string.favorites_removed_from_list).show();
                }
            });
        } else {
            getCurrentUser(activity).addToFavorites(profile, new ProgressIndeterminateCallback<Favorited>(activity) {

                @Override
                @AnalyticsEvent(action = "Favorite", category = "Profile")
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public void onSuccess(Favorited result) {
                    profile.setFavorited(true);
                    // There are three outcomes. Not matched before but matched now: mark matched
                    // and show the dialog, and the listener gets (true, true). Already matched:
                    // toast, and (true, true). No match either way: toast, and (true, false).
                    if (!profile.isMatched() && result.isMatched()) {
                        profile.setMatched(true);
                        ToggleFavoriteAction.showPassionMatchGameMatch(activity, profile);
                    } else {
                        ILoveToast.makeText(activity, R.string.favorites_added_to_list).show();
                    }

                    // After setMatched above, profile.isMatched() already reflects a new match, so
                    // this is true when either the earlier local flag or the server's flag is set.
                    listener.onStateChange(true, profile.isMatched() || result.isMatched());
                }
            });
        }
    }

    /**
     * Opens the match dialog with the current user's own profile and the newly matched profile.
     */
    @AnalyticsEvent(action = "Match from Profile/Hotlist", category = "Passion Match")
    private static void showPassionMatchGameMatch(final Activity activity, final UserProfile profile) {
        new PassionMatchMatchesDialog(activity, getCurrentUser(activity).getMyProfile(), profile, false).show();
    }

    private static CurrentUser getCurrentUser(Context context) {
        return ApplicationUtils.getInstance(context, CurrentUser.class);
    }
}
