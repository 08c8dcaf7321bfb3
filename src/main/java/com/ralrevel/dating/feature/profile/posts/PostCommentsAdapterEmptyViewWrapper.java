/*
 * Comment adapter that shows a single placeholder row, the given empty view, when there are no
 * comments. getCount reports at least one row and isEmpty is always false, so the list never
 * switches to its own empty view. getView returns emptyView while the real count is zero. addAll,
 * remove and notifyDataSetEmpty show or hide the placeholder from the real count.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jestadigital.ilove.api.posts.PostComment;
import com.jestadigital.ilove.api.posts.PostComments;

public class PostCommentsAdapterEmptyViewWrapper extends PostCommentsAdapter {

	private final View emptyView;
	
	public PostCommentsAdapterEmptyViewWrapper(Context context, View emptyView) {
		super(context);
		this.emptyView = emptyView;
		
		emptyView.setVisibility(View.GONE);
	}
	
	public boolean isEmpty() {
		return false;
	}
	
	public boolean isReallyEmpty() {
		return getRealCount() == 0;
	}

	public int getCount() {
		return getRealCount() > 0 
			? getRealCount() 
			: 1;
	}
	
	public void addAll(PostComments newPostComments, boolean clearBefore) {
		super.addAll(newPostComments, clearBefore);
		emptyView.setVisibility(isReallyEmpty() ? View.VISIBLE : View.GONE);
	}
	
	public void remove(PostComment postComment) {
		super.remove(postComment);
		emptyView.setVisibility(isReallyEmpty() ? View.VISIBLE : View.GONE);
	}
	
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Two view types keep a recycled comment row from being handed back for the placeholder at
	 * position 0.
	 */
	public int getItemViewType(int position) {
		return isReallyEmpty() && position == 0 ? 0 : 1;
	} 
	
	public View getView(int position, View viewToRender, ViewGroup parent) {
		return isReallyEmpty() 
			? emptyView 
			: super.getView(position, viewToRender, parent);
	}
	
	public void notifyDataSetEmpty() {
		emptyView.setVisibility(isReallyEmpty() ? View.VISIBLE : View.GONE);
	}
	
	private int getRealCount() {
		return super.getCount();
	}
	
}
