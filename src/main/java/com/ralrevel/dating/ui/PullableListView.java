package com.ralrevel.dating.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Pull-to-refresh list that passes header, footer and adapter calls on to its inner ListView.
 */
public class PullableListView extends PullToRefreshListView {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The inner list's adapter, wrapped in a HeaderViewListAdapter once headers or footers exist.
	 */
	public ListAdapter getAdapter() {
		return getRefreshableView().getAdapter();
	}

	public void addHeaderView(View view) {
		getRefreshableView().addHeaderView(view);
	}

	public void addHeaderView(View view, boolean isSelectable) {
		getRefreshableView().addHeaderView(view, null, isSelectable);
	}

	public boolean removeHeaderView(View view) {
		return getRefreshableView().removeHeaderView(view);
	}

	public void addFooterView(View view) {
		getRefreshableView().addFooterView(view);
	}
}
