/*
 * Holds the views of one comment row and fills them from a PostComment. The constructor binds the
 * annotated fields through ViewUtils.inject and sets the Roboto regular font on the text and time
 * views. setPostComment then sets the author image, favorite flag, name, text and relative time.
 * The row position is stored as a tag on the image and name views, so a shared click listener can
 * find the comment again.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.ralrevel.dating.util.DateUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.posts.PostComment;

import java.util.Date;

public class PostCommentViewHolder {

	/**
	 * The ids must match those the injector looks up; the fields are package-private so the
	 * injector can assign them.
	 */
	@InjectView(R.id.photo_comment_author_username) TextView usernameText;
	@InjectView(R.id.photo_comment_author_profile_image_progress) ProgressBar profileImageProgress;
	@InjectView(R.id.photo_comment_delete_menu) View deleteView;
	
	@InjectView(R.id.photo_comment_text) TextView messageView;
	@InjectView(R.id.photo_comment_author_favorite_flag) ImageView favorited;
	@InjectView(R.id.photo_comment_author_profile_image) ImageView profileImageView;
	@InjectView(R.id.photo_comment_when) TextView whenView;
	
	/**
	 * Needed to build the relative time text on each bind.
	 */
	private final Context context;

	public PostCommentViewHolder(Context context, View view) {
		this.context = context;
		ViewUtils.inject(this, view);
		FontUtils.useRobotoRegularFont(messageView);
		FontUtils.useRobotoRegularFont(whenView);
	}

	public void setPostComment(int position, PostComment postComment) {
		setProfileImage(position, postComment);
		setFavoriteTag(postComment);
		setProfileName(position, postComment);
		setMessageText(postComment);
		setMessageDistanceFromNow(postComment);
	}

	private void setProfileImage(int position, PostComment postComment) {
		// Boxed Integer tag; PostCommentsAdapter.onClick casts it back to pick the comment.
		profileImageView.setTag(position);
		UserProfilePresenter.setProfileImageSilhouette(profileImageView, profileImageProgress, 
			postComment.getAuthor(), ImageStyle.USER_PROFILE_THUMB);		
	}

	private void setFavoriteTag(PostComment postComment) {
		UserProfilePresenter.setFavoriteFlag(favorited, postComment.getAuthor());
	}

	private void setProfileName(int position, PostComment postComment) {
		usernameText.setTag(Integer.valueOf(position));
		UserProfilePresenter.setProfileName(usernameText, postComment.getAuthor());
	}
	
	private void setMessageText(PostComment postComment) {
		messageView.setText(postComment.getText());
	}
	
	private void setMessageDistanceFromNow(PostComment postComment) {
		// Computed at bind time, so the text stays as it is until the row is bound again.
		CharSequence distance = distanceInWordsFromNow(postComment.getCreatedAt());
		whenView.setText(distance);
	}

	private CharSequence distanceInWordsFromNow(Date from) {
		return DateUtils.distanceInWordsFromNow(context, from);
	}	
	
}
