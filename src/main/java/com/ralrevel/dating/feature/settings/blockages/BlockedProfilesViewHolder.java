/*
 * Row holder for a blocked profile. It binds the row views, shows the profile's image or
 * silhouette, favorite flag, name and online status, and listens for taps on the unblock label. A
 * tap posts an UnblockEvent with the bound profile on the application bus, where
 * BlockedProfilesActivity subscribes and performs the unblock.
 */
package com.ralrevel.dating.feature.settings.blockages;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.ralrevel.dating.util.ApplicationUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.UserProfile;

public class BlockedProfilesViewHolder implements View.OnClickListener {

	@InjectView(R.id.settings_blockedprofiles_user_profile_image_progress)
	ProgressBar profileImageProgress;

	@InjectView(R.id.settings_blockedprofiles_username)
	TextView nameView;
	
	@InjectView(R.id.settings_blockedprofiles_user_profile_image)
	ImageView profileImageView;

	@InjectView(R.id.settings_blockedprofiles_user_unblock_action)
	TextView unblockView;

	@InjectView(R.id.settings_blockedprofiles_user_favorite_flag)
	ImageView favorited;
	
	@InjectView(R.id.settings_blockedprofiles_last_seen)
	TextView lastSeenView;
	
	/**
	 * The profile is replaced on every setProfile as the row is recycled, so a click always refers
	 * to the row's current profile.
	 */
	private UserProfile profile;

	public BlockedProfilesViewHolder(View view) {
		ViewUtils.inject(this, view);
		// The font and click listener are set once here, because the same holder is reused for
		// many profiles.
		FontUtils.useRobotoRegularFont(lastSeenView);
		
		unblockView.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		// The event carries whichever profile was most recently bound; it would be null if the
		// label were tapped before any setProfile call.
		ApplicationUtils.getBus(v.getContext()).post(new Events.UnblockEvent(profile));
	}

	public void setProfile(final int position, final UserProfile profile) {
		this.profile = profile;

		unblockView.setTag(position);

		// The image is loaded at thumbnail style, with the progress bar passed in alongside it.
		UserProfilePresenter.setProfileImageSilhouette(profileImageView, profileImageProgress, profile, ImageStyle.USER_PROFILE_THUMB);
		UserProfilePresenter.setFavoriteFlag(favorited, profile);
		nameView.setText(UserProfilePresenter.getProfileName(profile));
		UserProfilePresenter.setOnlineStatusVisible(lastSeenView, profile);
	}

}
