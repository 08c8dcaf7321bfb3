/*
 * Single callback that receives a clicked hash tag together with the post it belongs to.
 */
package com.ralrevel.dating.feature.profile.posts;

import com.ralrevel.dating.feature.profile.posts.tags.HashTag;
import com.jestadigital.ilove.api.posts.Post;

public interface OnPostHashTagClickListener {

	void onPostHashTagClick(Post post, HashTag tag);
	
}
