package com.ralrevel.dating.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A notice bar with one title line, shown and hidden by the screen that holds it. A title may
 * carry its own click action.
 */
public class TeaserView extends FrameLayout {

	private final TextView titleView;

	public TeaserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		titleView.setPadding(padding, padding, padding, padding);
		addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitleText(int resId) {
		setTitleText(resId, null);
	}

	/**
	 * A null listener leaves the title unclickable, so taps reach the teaser itself.
	 */
	public void setTitleText(int resId, View.OnClickListener onClickListener) {
		titleView.setText(resId);
		titleView.setOnClickListener(onClickListener);
		titleView.setClickable(onClickListener != null);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
