package com.ralrevel.dating.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that takes the width it is given and a height that keeps the image's aspect ratio.
 */
public class StretchyImageView extends ImageView {

	public StretchyImageView(Context context) {
		super(context);
	}

	public StretchyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, stretchedHeight(this, width, getMeasuredHeight()));
	}

	/**
	 * The height that keeps the drawable's ratio at the given width, e.g. 300 for a 200x100 image
	 * at 600 px, within the view's minimum and maximum height. Without a sized drawable, or
	 * without a width, the measured height stays.
	 */
	static int stretchedHeight(ImageView view, int width, int measuredHeight) {
		Drawable drawable = view.getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 || width <= 0) {
			return measuredHeight;
		}
		int imageWidth = width - view.getPaddingLeft() - view.getPaddingRight();
		int height = imageWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		height += view.getPaddingTop() + view.getPaddingBottom();
		return Math.max(view.getMinimumHeight(), Math.min(height, view.getMaxHeight()));
	}
}
