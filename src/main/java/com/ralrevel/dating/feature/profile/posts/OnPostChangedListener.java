/*
 * Callback for two changes to a post: its love state, and a newly added comment.
 */
package com.ralrevel.dating.feature.profile.posts;

import com.jestadigital.ilove.api.posts.Post;
import com.jestadigital.ilove.api.posts.PostComment;

public interface OnPostChangedListener {

	void onLoveChanged(Post post);
	
	void onCommentAdded(Post post, PostComment newComment);
	
}
