/*
 * Holds the views of one row in the list of users who loved a post and fills them from a PostLove.
 * The constructor binds the views and sets the username font once per row. setPostLove runs again
 * each time the row is reused, writing the lover's profile image, favorite flag and display name
 * through UserProfilePresenter.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.posts.PostLove;

public class PostLoverViewHolder
{
	@InjectView(R.id.photo_love_lover_username)
	TextView usernameView;

	@InjectView(R.id.photo_love_lover_profile_image_progress)
	ProgressBar profileImageProgress;

	@InjectView(R.id.photo_love_lover_favorite_flag)
	ImageView favorited;

	@InjectView(R.id.photo_love_lover_profile_image)
	ImageView profileImageView;

	public PostLoverViewHolder(
			View view)
	{
		ButterKnife.inject(this, view);
		FontUtils.useRobotoLightFont(usernameView);
	}

	public void setPostLove(
			PostLove postLove)
	{
		UserProfilePresenter.setProfileImageSilhouette(profileImageView, profileImageProgress, postLove.getLover(), ImageStyle.USER_PROFILE_THUMB);
		UserProfilePresenter.setFavoriteFlag(favorited, postLove.getLover());
		usernameView.setText(UserProfilePresenter.getProfileName(postLove.getLover()));
	}
}
