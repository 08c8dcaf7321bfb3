package com.ralrevel.dating.feature.profile.posts;

import android.view.View;

import com.jestadigital.ilove.api.posts.PostComment;

/**
 * Callbacks a comment list uses for each comment: whether to show its delete menu, and clicks on
 * that menu or on the author's image or name.
 */
public interface OnPostCommentListener {

	boolean isDeleteMenuAvailable(PostComment comment);
	
	void onPrepareContextMenu(View view, PostComment comment);
	
	void onProfileImageClick(View view, PostComment comment);
	
}
