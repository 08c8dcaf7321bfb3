/*
 * List adapter for a post's comments, held in a list that addAll de-duplicates and sorts oldest
 * first. getView reuses a row's PostCommentViewHolder from the view tag, binds the comment, and
 * then sets the adapter itself as click listener on the delete view, author image and name. Clicks
 * come back through onClick, which uses the position tag to pick the comment and calls the
 * OnPostCommentListener. Each change to the list calls notifyDataSetChanged.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrevel.dating.R;
import com.jestadigital.ilove.api.posts.PostComment;
import com.jestadigital.ilove.api.posts.PostCommentImpl;
import com.jestadigital.ilove.api.posts.PostComments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PostCommentsAdapter extends BaseAdapter implements View.OnClickListener {

	private final Context context;
	private final LayoutInflater layoutInflater;
	
	/**
	 * May stay null; then no delete menu is shown and clicks are ignored.
	 */
	private OnPostCommentListener listener;
	
	private List<PostComment> comments = new ArrayList<PostComment>();

	public PostCommentsAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public void setPostCommentListener(OnPostCommentListener listener) {
		this.listener = listener;
	}
	
	/**
	 * All rows share this one listener. The position tag picks the comment and the view id picks
	 * the action. Views without an Integer tag, and clicks while no listener is set, are ignored.
	 */
	public final void onClick(View v) {
		Integer position = (Integer) v.getTag();
		if (position != null && listener != null) {
			PostComment comment = getComment(position);
			if (comment != null) {
				switch (v.getId()) {
				case R.id.photo_comment_delete_menu:
					listener.onPrepareContextMenu(v, comment);
					break;
				case R.id.photo_comment_author_profile_image:
				case R.id.photo_comment_author_username:
					listener.onProfileImageClick(v, comment);
					break;
				}
			}
		}
	}

	/**
	 * Appends without the duplicate check or re-sort that addAll applies.
	 */
	public void add(PostComment postComment) {
		comments.add(postComment);
        notifyDataSetChanged();
	}
	
	public void addAll(PostComments newPostComments, boolean clearBefore) {
		if (clearBefore) {
			comments.clear();
		}
		
		for (PostComment postComment : newPostComments.getComments()) {
			// contains relies on PostComment.equals, so a comment already held is not added a
			// second time.
			if (!comments.contains(postComment)) {
				comments.add(postComment);
			}
		}
		
		// Sorting after the merge keeps comments oldest first whatever order they arrive in, e.g.
		// a page of newer comments merged into older ones.
		Collections.sort(comments, PostCommentImpl.BY_OLDEST_FIRST_COMPARATOR);
		
		notifyDataSetChanged();
	}
	
	public void remove(PostComment postComment) {
		comments.remove(postComment);
		notifyDataSetChanged();		
	}

	public int getCount() {
		return comments.size();
	}

	public Object getItem(int position) {
		return getComment(position);
	}

	/**
	 * Ids are positions, so they shift when the list is re-sorted or comments are removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View viewToRender, ViewGroup parent) {
		PostCommentViewHolder holder = null;
		PostComment postComment = getComment(position);
		
		View view = viewToRender;
		if (view == null) {
			// Inflated with a null parent, so the row root's layout params are not taken from the
			// list.
			view = layoutInflater.inflate(R.layout.post_comments_view_row, null);

			holder = new PostCommentViewHolder(context, view);
			view.setTag(holder);
		}
		else {
			holder = (PostCommentViewHolder) view.getTag();
		}
		
		holder.setPostComment(position, postComment);
		setListener(position, holder);
		
		return view;
	}
	
	public PostComment getComment(int position) {
		return comments.get(position);
	}
	
	private void setListener(int position, PostCommentViewHolder holder) {
		boolean showDeleteMenu = listener != null 
			&& listener.isDeleteMenuAvailable(getComment(position));
		
		//delete menu
		if (showDeleteMenu) {
			holder.deleteView.setVisibility(View.VISIBLE);
			holder.deleteView.setTag(position);
			holder.deleteView.setOnClickListener(this);
		}
		else {
			// INVISIBLE keeps the menu's space, so rows line up whether or not they can be
			// deleted.
			holder.deleteView.setVisibility(View.INVISIBLE);
		}
		
		//profile data
		holder.profileImageView.setOnClickListener(this);
		holder.usernameText.setOnClickListener(this);
	}
	
}
