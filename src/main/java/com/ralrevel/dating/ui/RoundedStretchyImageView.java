package com.ralrevel.dating.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Rounded image that stretches like StretchyImageView: the given width, and the height that
 * keeps the image's aspect ratio.
 */
public class RoundedStretchyImageView extends RoundedImageView {

	public RoundedStretchyImageView(Context context) {
		super(context);
	}

	public RoundedStretchyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, StretchyImageView.stretchedHeight(this, width, getMeasuredHeight()));
	}
}
