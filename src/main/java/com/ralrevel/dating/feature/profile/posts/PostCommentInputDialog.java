/*
 * Dialog where the user types a comment on one post and sends it through the current user. The
 * constructor inflates the layout and wires the background, cancel and send views; show then
 * focuses the input and raises the keyboard. Text that is empty once carriage returns are removed
 * is not sent. On success the post's comment count goes up by one, the listener is told, and the
 * dialog closes. Every close path goes through finish, which disables the input, hides the
 * keyboard and dismisses on a later turn of the message loop.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.analytics.AnalyticsViewData;
import com.ralrevel.dating.api.SubmitProgressDialogCallback;
import com.ralrevel.dating.app.ILoveDialog;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.util.ApplicationUtils;
import com.ralrevel.dating.util.StringUtils;
import com.jestadigital.ilove.api.posts.Post;
import com.jestadigital.ilove.api.posts.PostComment;

@Analytics("Post/Comment")

public class PostCommentInputDialog extends ILoveDialog implements AnalyticsViewData {

	/**
	 * Passed to the submit callback and to the CurrentUser lookup.
	 */
	private final Activity ownerActivity;
	
	private final Post post;
	
	/**
	 * Optional; while null, new comments are not reported to anyone.
	 */
	private OnPostChangedListener onPostChangedListener;
	
	private EditText commentInput;
	
	public PostCommentInputDialog(Activity activity, Post post) {
		super(activity, R.style.ilove_DialogOverlayStyle);
		
		this.ownerActivity = activity;
		this.post = post;		
		
		setContentView(R.layout.post_comment_input_view);
		
		initBackground();
		initViews();
	}
	
	public void show() {
		super.show();
		
		// Deferred to a later turn of the message loop, after show returns, so the keyboard is
		// requested once the dialog window is up.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				ViewUtils.showKeyboard(getContext(), commentInput);
				commentInput.requestFocus();
			}
		});
	}
	
	/**
	 * Back always closes through finish and reports false as the result; every other key goes to
	 * the default dialog handling.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
			
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		else {
			handled = super.dispatchKeyEvent(event);
		}
		
		return handled;
	}
	
	public void setOnPostChangedListener(OnPostChangedListener listener) {
		this.onPostChangedListener = listener;
	}

	/**
	 * Analytics data in the form author-permalink#post-id.
	 */
	public String getViewData() {
		return String.format("%s#%s", post.getAuthor().getPermalink(), post.getId());
	}

	private void initBackground() {
		View back = findViewById(R.id.photo_comments_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	private void initViews() {
		ImageView cancelButton = (ImageView) findViewById(R.id.photo_comments_input_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		commentInput = (EditText) findViewById(R.id.photo_comments_input);
		
		ImageView commentSendButton = (ImageView) findViewById(R.id.photo_comments_input_send);
		commentSendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendComment();
			}
		});	
	}
	
	/**
	 * The send is skipped when the text left after removeCarriageReturn is empty.
	 */
	private void sendComment() {
		String sanitizedText = StringUtils.removeCarriageReturn(getCommentText(), "");
		if (!StringUtils.isEmpty(sanitizedText)) {
			final SubmitProgressDialogCallback<PostComment> callback = 
				new SubmitProgressDialogCallback<PostComment>(ownerActivity) {
					
					// Only calls through to the parent; the override exists to carry the analytics
					// event annotation.
					@AnalyticsEvent(action="Comment a post", category="Post")
					public void onPreExecute() {
						super.onPreExecute();
					}
					
					public void onSuccess(PostComment result) {
						// The shared Post object is updated itself, so the listener receives the
						// post with the new count already set.
						post.setCommentsCount(post.getCommentsCount()+1);
						firePostCommentAdded(post, result);
	
						finish();
					}
			};
			
			getCurrentUser().postComment(post, getCommentText(), callback);
		}
	}

	private String getCommentText() {
		return commentInput.getText().toString();
	}
	
	private CurrentUser getCurrentUser() {
		return ApplicationUtils.getInstance(ownerActivity, CurrentUser.class);
	}	

	private void firePostCommentAdded(Post post, PostComment postComment) {
		if (onPostChangedListener != null) {
			onPostChangedListener.onCommentAdded(post, postComment);
		}
	}

	/**
	 * Runs on a later turn of the message loop; disabling the input first stops further typing
	 * while the keyboard is hidden and the dialog is dismissed.
	 */
	private void finish() {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				commentInput.setEnabled(false);
				ViewUtils.hideKeyboard(getContext(), commentInput);
				dismiss();
			}
		});
}

}
