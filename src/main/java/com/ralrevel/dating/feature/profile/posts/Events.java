/*
 * Groups the small event objects passed between the post screens: a requested full or normal
 * screen mode, a changed post, a post with a newly added comment, and a selected post. Each keeps
 * its data in final fields set once by the constructor.
 */
package com.ralrevel.dating.feature.profile.posts;

import com.jestadigital.ilove.api.posts.Post;
import com.jestadigital.ilove.api.posts.PostComment;

public class Events {

	enum FullScreenMode {
		FULL,
		NORMAL
	}
	
	static class ToggleScreenModeEvent {
		private final FullScreenMode requestedMode;
		
		ToggleScreenModeEvent(FullScreenMode mode) {
			this.requestedMode = mode;
		}
		
		FullScreenMode getRequestedMode() {
			return requestedMode;
		}
		
	}
	
	static class PostChangedEvent {
		final Post post;
		
		public PostChangedEvent(Post post) {
			this.post = post;
		}
	}
	
	static class PostCommentAddedEvent {
		final Post post;
		final PostComment comment;
		
		public PostCommentAddedEvent(Post post, PostComment comment) {
			this.post = post;
			this.comment = comment;
		}
	}
	
	static class PostSelectedEvent {
		final Post post;
		
		public PostSelectedEvent(Post post) {
			this.post = post;
		}
	}
	
}
