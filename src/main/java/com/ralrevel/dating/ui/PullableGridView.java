package com.ralrevel.dating.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

/**
 * Pull-to-refresh grid. A grid takes no header rows, so a view added by index goes into this
 * layout's own column instead, e.g. index 1 puts it between the pull indicator and the grid.
 */
public class PullableGridView extends PullToRefreshGridView {

	public PullableGridView(Context context) {
		super(context);
	}

	public PullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListAdapter getAdapter() {
		return getRefreshableView().getAdapter();
	}

	public void setNumColumns(int numColumns) {
		getRefreshableView().setNumColumns(numColumns);
	}

	@Override
	public void addView(View child, int index) {
		addViewInternal(child, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows the refreshing indicator without calling the refresh listener.
	 */
	public void onRefreshRequested() {
		setRefreshing();
	}
}
