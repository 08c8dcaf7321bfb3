package com.ralrevel.dating.feature.profile.posts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Gallery image that reports the size of the image it holds, so a row can share its height
 * between two images.
 */
public class PostGalleryImageView extends ImageView {

	public PostGalleryImageView(Context context) {
		super(context);
	}

	public PostGalleryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True once an image with a size is set.
	 */
	public boolean isReady() {
		return getImageWidth() > 0 && getImageHeight() > 0;
	}

	/**
	 * The width of the image, 0 without one.
	 */
	public int getImageWidth() {
		Drawable drawable = getDrawable();
		return drawable == null ? 0 : Math.max(0, drawable.getIntrinsicWidth());
	}

	public int getImageHeight() {
		Drawable drawable = getDrawable();
		return drawable == null ? 0 : Math.max(0, drawable.getIntrinsicHeight());
	}
}
