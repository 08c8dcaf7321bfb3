/*
 * Adds two things to the rounded stretching image: loading a profile picture and tinting it dark.
 * darken and undarken switch a colour filter on and off over the image.
 */
package com.ralrevel.dating.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ralrevel.dating.util.ImageUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.passionmatch.PassionMatchProfile;

/**
 * Rounded, stretching profile image that can be darkened, e.g. while a card is dragged.
 */
public class RoundedProfileStretchyImageView extends RoundedStretchyImageView {

	/**
	 * Black at alpha 0x80 of 0xFF, so about half the image still shows through the tint.
	 */
	private static final int DARKEN_COLOR = Color.argb(0x80, 0, 0, 0);

	public RoundedProfileStretchyImageView(Context context) {
		super(context);
	}

	public RoundedProfileStretchyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * ImageUtils does the loading, the progress bar and the style choice.
	 */
	public void setProfile(PassionMatchProfile profile, ProgressBar progress, ImageStyle imageStyle) {
		ImageUtils.loadProfileImageInto(profile, this, progress, imageStyle);
	}

	public void darken() {
		setColorFilter(DARKEN_COLOR);
	}

	public void undarken() {
		clearColorFilter();
	}
}
