package com.ralrevel.dating.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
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
	 * Measures every page and takes the height of the tallest one.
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
			PagerAdapter pagerAdapter = getAdapter();
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				// Every item must be a Fragment or this cast fails. Its view is null until the
				// fragment has created it.
				Fragment f = (Fragment) pagerAdapter.instantiateItem(this, i);
				View v = f.getView();
				if (v != null && View.GONE != v.getVisibility()) {
					v.measure(widthMeasureSpec, heightMeasureSpec);
				}
				// The spec is UNSPECIFIED here, so this is the page's measured height, or 0 when
				// it has no view yet.
				int height1 = measureHeight(heightMeasureSpec, v);
				if (height1 > maxHeight) {
					maxHeight = height1;
				}
			}
		}
		
		setMeasuredDimension(getMeasuredWidth(), maxHeight);

		if (getAdapter() != null) {
			PagerAdapter pagerAdapter = getAdapter();
			// maxHeight now holds an EXACTLY spec, not a pixel count. Pages are remeasured so all
			// of them fill the tallest height.
			maxHeight = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment f = (Fragment) pagerAdapter.instantiateItem(this, i);
				View v = f.getView();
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
