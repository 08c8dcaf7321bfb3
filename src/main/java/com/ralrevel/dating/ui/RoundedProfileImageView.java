package com.ralrevel.dating.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrevel.dating.util.ImageUtils;

/**
 * Round profile thumbnail.
 */
public class RoundedProfileImageView extends RoundedImageView {

	public RoundedProfileImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A thumbnail made in code, at least size pixels wide and high.
	 */
	public RoundedProfileImageView(Context context, int size) {
		super(context);
		setMinimumWidth(size);
		setMinimumHeight(size);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setImageUrl(String url) {
		ImageUtils.loadImageInto(getContext(), url, this);
	}
}
