/*
 * Caches the widgets of one username result row and fills them from a profile. Field binding by id
 * happens in the constructor, and every later call to setProfile reuses those fields. All
 * formatting and image loading is delegated to UserProfilePresenter.
 */
package com.ralrevel.dating.feature.matches.username;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.UserProfileBasic;

public class UsernameLookupViewHolder {

	@InjectView(R.id.username_lookup_user_profile_image)
	ImageView imageView;

	@InjectView(R.id.username_lookup_user_username)
	TextView usernameView;

	@InjectView(R.id.username_lookup_user_age_sex_and_location)
	TextView ageSexAndLocationView;

	@InjectView(R.id.username_lookup_user_profile_image_progress)
	ProgressBar imageViewProgress;

	@InjectView(R.id.username_lookup_user_profile_favorite_flag)
	ImageView favoriteFlagView;

	public UsernameLookupViewHolder(final View view) {
		ViewUtils.inject(this, view);
		// Must follow the injection, because the field is null until views are bound.
		FontUtils.useRobotoRegularFont(ageSexAndLocationView);
	}

	public void setProfile(final UserProfileBasic profile) {
		UserProfilePresenter.setProfileName(usernameView, profile);
		ageSexAndLocationView
				.setText(UserProfilePresenter
						.getProfileAgeSexAndLocation(profile));
		// Loads the thumbnail-style image, using the progress bar while it loads.
		UserProfilePresenter.setProfileImageSilhouette(imageView,
				imageViewProgress, profile, ImageStyle.USER_PROFILE_THUMB);
		UserProfilePresenter.setFavoriteFlag(favoriteFlagView, profile);
	}
}
