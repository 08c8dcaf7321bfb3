package com.ralrevel.dating.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CustomViewPager extends ViewPager {
	
	public CustomViewPager(Context context, AttributeSet attrs) {
		
		super(context, attrs);
	}
	
	public CustomViewPager(Context context) {
		
		super(context);
	}

	
	/**
	 * Returning false means no child ever claims a horizontal drag, so swipes inside a page always
	 * move the pager.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		
		return false;
	}

	/*
	 * Measures every page the pager holds and takes the height of the tallest one.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// The first pass with an EXACTLY spec gives the minimum height. The second pass with
		// UNSPECIFIED lets pages report their natural height.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int maxHeight = getMeasuredHeight();
		int height = MeasureSpec.getSize(heightMeasureSpec);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (getAdapter() != null) {
			// Only the pages the pager holds are measured. Instantiating the others here, outside
			// an update, would create and queue their fragments on every pass.
			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				if (v != null && View.GONE != v.getVisibility()) {
					v.measure(widthMeasureSpec, heightMeasureSpec);
				}
				// The spec is UNSPECIFIED here, so this is the page's measured height.
				int pageHeight = measureHeight(heightMeasureSpec, v);
				if (pageHeight > maxHeight) {
					maxHeight = pageHeight;
				}
			}
		}
		
		setMeasuredDimension(getMeasuredWidth(), maxHeight);

		if (getAdapter() != null) {
			// maxHeight now holds an EXACTLY spec, not a pixel count. Pages are remeasured so all
			// of them fill the tallest height.
			maxHeight = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				if (v != null && View.GONE != v.getVisibility()) {
					v.measure(widthMeasureSpec, maxHeight);
				}
			}
		}
	}

	private int measureHeight(int measureSpec, View view) {
		
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// set the height from the base view if available
			if (view != null) {
				result = view.getMeasuredHeight();
			}
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
}
