/*
 * A posts adapter that switches its item layout between a row and a cell, and reports whether a
 * switch happened so the caller updates visibility only then.
 */
package com.ralrevel.dating.feature.profile.posts.tags;

import android.app.Activity;

import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.profile.posts.PostsAdapter;

public class TagPostsAdapter extends PostsAdapter {

	private int viewResId = R.layout.post_image_row;

	public TagPostsAdapter(Activity activity, HashTag currentTag, boolean followProfileLink) {
		super(activity, currentTag, followProfileLink, false);
	}

	public boolean toggleView(int viewId) {
		boolean viewToggled = false;
		// Flips the layout unless the requested view is already showing. With the row layout,
		// tags_grid_view gives the cell and true, while tags_list_view gives false. Any other id
		// also flips.
		if ((!((R.id.tags_list_view == viewId) && (R.layout.post_image_row == viewResId)))
				&& (!((R.id.tags_grid_view == viewId) && (R.layout.post_image_cell == viewResId)))) {
			viewResId = (R.layout.post_image_cell == viewResId) ? R.layout.post_image_row : R.layout.post_image_cell;
			// Invalidating makes list and grid rebuild their items with the new layout.
			notifyDataSetInvalidated();
			viewToggled = true;
		}
		return viewToggled;
	}

	@Override
	protected int getViewResourceId() {
		return viewResId;
	}
}
