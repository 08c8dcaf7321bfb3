/*
 * Fills a dialog about a mutual like with the other member's name in its text, a thumbnail of each
 * user, a message button and a close button. Both buttons dismiss the dialog, and the message
 * button then opens the way to write to the other member through CommunicationIntentHelper. Only
 * the close button's label depends on fromGame.
 */
package com.ralrevel.dating.feature.passionmatch;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.app.ILoveDialog;
import com.ralrevel.dating.feature.communication.CommunicationIntentHelper;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.UserProfile;

/**
 * Tells of a mutual like: both users' pictures, and a way to write at once. Shown by the passion
 * match game (fromGame, where dismissing goes on playing) and when a favorite makes a match.
 */
@Analytics("PassionMatch/Matches")
public class PassionMatchMatchesDialog extends ILoveDialog {

	public PassionMatchMatchesDialog(final Activity activity, UserProfile myProfile, final UserProfile profile,
			boolean fromGame) {
		// The dialog uses the overlay style, and its layout must be set before any findViewById
		// below can find the views.
		super(activity, R.style.ilove_DialogOverlayStyle);

		setContentView(R.layout.passion_match_matches_dialog);

		TextView textView = (TextView) findViewById(R.id.passion_match_matches_text);
		textView.setText(activity.getString(R.string.passion_match_matches_text,
				UserProfilePresenter.getProfileName(profile)));

		// My profile can be null, as when the game passes the current user's cached profile before
		// it has loaded, so its thumbnail is then left as the layout has it; the other profile is
		// always drawn.
		if (myProfile != null) {
			UserProfilePresenter.setProfileImageSilhouette((ImageView) findViewById(R.id.passion_match_matches_my_profile),
					null, myProfile, ImageStyle.USER_PROFILE_THUMB);
		}
		UserProfilePresenter.setProfileImageSilhouette((ImageView) findViewById(R.id.passion_match_matches_other_profile),
				null, profile, ImageStyle.USER_PROFILE_THUMB);

		findViewById(R.id.passion_match_matches_send_message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the dialog is no longer showing when the user comes back
				// from writing.
				dismiss();
				CommunicationIntentHelper.doSendMessage(activity, profile);
			}
		});

		Button closeButton = (Button) findViewById(R.id.passion_match_matches_close);
		// In the game the close button reads as an invitation to keep playing, elsewhere as a
		// plain close.
		closeButton.setText(fromGame ? R.string.passion_match_matches_keep_playing : R.string.passion_match_matches_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
