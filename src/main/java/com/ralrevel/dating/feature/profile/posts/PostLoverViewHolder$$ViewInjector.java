/*
 * Binds the username text, profile image, image progress bar and favorite flag of one lover row
 * into a PostLoverViewHolder by resource id, and reset sets those four fields back to null. Each
 * view is fetched as required from source and cast to its field's type, so a mismatched layout
 * fails during binding rather than later.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

// Generated code from Butter Knife. Do not modify!
public class PostLoverViewHolder$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final PostLoverViewHolder target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.photo_love_lover_username, "field 'usernameView'");
		target.usernameView = (TextView) view;
		view = finder.findRequiredView(source, R.id.photo_love_lover_profile_image_progress, "field 'profileImageProgress'");
		target.profileImageProgress = (ProgressBar) view;
		view = finder.findRequiredView(source, R.id.photo_love_lover_favorite_flag, "field 'favorited'");
		target.favorited = (ImageView) view;
		view = finder.findRequiredView(source, R.id.photo_love_lover_profile_image, "field 'profileImageView'");
		target.profileImageView = (ImageView) view;
	}

	public static void reset(PostLoverViewHolder target)
	{
		target.usernameView = null;
		target.profileImageProgress = null;
		target.favorited = null;
		target.profileImageView = null;
	}
}
