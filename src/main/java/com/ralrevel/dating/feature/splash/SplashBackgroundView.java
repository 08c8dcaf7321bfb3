package com.ralrevel.dating.feature.splash;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrevel.dating.ui.ViewUtils;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Custom implementation of an ImageView that has the swaying animation. It implements the logic for init and storing the states of the
 * animation for the OrientationChanges of the Activity
 * 
 */
public class SplashBackgroundView extends ImageView {

	private static final int STEP_X = 1;

	private int direction = STEP_X;
	private ValueAnimator animator;
	private float transX;
	private float ratio;

	public SplashBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SplashBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SplashBackgroundView(Context context) {
		super(context);
		init();
	}
	
	

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		bundle.putInt("direction", direction);
		bundle.putFloat("transX", transX);
		bundle.putFloat("ratio", ratio);
		// The running state is read before cancelAnimation below stops it, so
		// onRestoreInstanceState can restart the sway.
		bundle.putBoolean("animationRunning", animator != null && animator.isRunning());
		cancelAnimation();
		return bundle;

	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;

			direction = bundle.getInt("direction");
			transX = bundle.getFloat("transX");
			ratio = bundle.getFloat("ratio");

			if (bundle.getBoolean("animationRunning")) {
				startAnimation();
			}
			super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	/**
	 * Method to kick off the swaying animation.
	 */
	public void startAnimation() {
		if (animator == null) {
			initAnimation();
		}

		// Starting only when neither started nor running keeps repeated calls, such as one per
		// resume, from restarting the animator.
		if (animator != null && !animator.isStarted() && !animator.isRunning()) {
			animator.start();
		}
	}

	/**
	 * Method to cancel the animator if it is running.
	 */
	public void cancelAnimation() {
		if (animator != null && animator.isRunning()) {
			animator.cancel();
		}
	}

	/**
	 * 
	 * 1. Scale the content of the ImageView based on the screen height and the intrinsic height of the ImageView
	 */
	private void init() {
		float height = ViewUtils.getDisplay(getContext()).getHeight();
		// The drawable must already be a BitmapDrawable when the constructor runs. Example: a
		// display height of 1920 and an image height of 960 give ratio 2, so the image fills the
		// screen height.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
		float imageHeight = bitmapDrawable.getIntrinsicHeight();
		ratio = height / imageHeight;

		Matrix matrix = getImageMatrix();
		if (matrix != null) {
			matrix.reset();
			matrix.preScale(ratio, ratio);
			matrix.preTranslate(0, 0);
			setImageMatrix(matrix);
			transX = ViewUtils.getTransX(matrix);
		}
	}

	/**
	 * 
	 * Init the repeating animator so that it can be started and stopped. The difference between the scaled image width and the display
	 * width is the part that can be animated
	 */
	private void initAnimation() {
		float width = ViewUtils.getDisplay(getContext()).getWidth();
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
		// This is the horizontal travel. An 800 px wide image at ratio 2 becomes 1600 px; minus a
		// 1080 px display that leaves 520.
		final float maxX = (bitmapDrawable.getIntrinsicWidth() * ratio) - width;
		// The 0..1 values are never read. The animator only supplies a per-frame tick, and each
		// tick moves the image by STEP_X, so speed follows the frame rate.
		animator = ValueAnimator.ofFloat(0, 1);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Matrix matrix = getImageMatrix();
				matrix.reset();
				matrix.preScale(ratio, ratio);
				matrix.postTranslate(transX, 0);

				setImageMatrix(matrix);
				invalidate();

				// The right side of the image has been reached
				if (Math.abs(transX) >= maxX) {
					direction = -direction;
				} else {
					// The left side of the image has been reached
					if (transX >= 0) {
						direction = -direction;
					}
				}
				// Starting at transX 0 with direction 1, the first frame flips to -1. The image
				// then moves left until |transX| reaches maxX, and back again to 0. With maxX 520,
				// each sweep takes 520 frames.
				transX += direction * STEP_X;
			}
		});
		animator.setRepeatCount(-1); // -1 = INFINITE
		// This sets only the cycle length; the infinite repeat keeps ticks coming.
		animator.setDuration(3000);
	}
}
