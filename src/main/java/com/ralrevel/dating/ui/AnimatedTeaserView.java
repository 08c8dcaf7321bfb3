/*
 * A TeaserView that slides down from above with a small bounce and slides back up after a delay,
 * or simply switches visibility when no animation is asked for. A timed show builds one
 * AnimatorSet that plays the slide-in and then a delayed slide-out, and keeps it in a field so
 * that a later show or hide can cancel it first. The height computed at show time decides how far
 * above its rest position the view starts and ends. A tap slides it out at once.
 */
package com.ralrevel.dating.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class AnimatedTeaserView extends TeaserView implements View.OnClickListener {
	
	/**
	 * Durations and delays are in milliseconds; BOUNCING_OFFSET is in translationY pixels and sets
	 * how far the view overshoots its rest position.
	 */
	private static final int DEFAULT_DURATION = 1000;
	private static final int SHOW_DELAY_DURATION = 250;
	private static final int SHORT_HIDE_DELAY_DURATION = 4000;
	private static final int LONG_HIDE_DELAY_DURATION = 8000;
	private static final int BOUNCING_OFFSET = 25;
	
	private enum AnimationDuration {
		SHORT,
		LONG,
		NONE
	}
	
	/**
	 * Slide distance in pixels, set on each animated show; it stays 0 until then, which makes hide
	 * skip the animation.
	 */
	private float height;
	private AnimatorSet animatorSet;
	
	public AnimatedTeaserView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		hide(AnimationDuration.SHORT);
	}

	@Override
	public void show() {
		
		show(AnimationDuration.NONE);
	}
	
	public void showWithShortAnimation() {
		
		show(AnimationDuration.SHORT);
	}

	public void showWithLongAnimation() {
		
		show(AnimationDuration.LONG);
	}
	
	private void show(AnimationDuration animationDuration) {
		
		if (AnimationDuration.NONE == animationDuration) {
			setVisibility(View.VISIBLE);
		} else {
			// A set still running is cancelled, so its hide does not end this show.
			cancelAnimator();
			height = computeHeight();
			
			animatorSet = new AnimatorSet();
			// The slide-in waits 250 ms and then runs for 1000 ms; the slide-out starts 4000 ms
			// (SHORT) or 8000 ms (LONG) after the slide-in ends.
			animatorSet.playSequentially(newShowAnimation(), newHideAnimation(animationDuration));
			animatorSet.start();
		}
	}
	
	@Override
	public void hide() {
		
		hide(AnimationDuration.NONE);
	}
	
	private void hide(AnimationDuration animationDuration) {
		
		cancelAnimator();
		
		// Before any animated show the height is 0, so even a tap only sets GONE.
		if (AnimationDuration.NONE == animationDuration || height == 0) {
			setVisibility(View.GONE);
		} else if (height > 0) {
			// This slide-out is not kept in animatorSet, so cancelAnimator cannot stop it.
			newHideAnimation().start();
		}
	}

	private float computeHeight() {
		
		float scale = getContext().getResources().getDisplayMetrics().density;
		int padding = getPaddingBottom() + getPaddingTop();

		// measure(0, 0) passes UNSPECIFIED for both axes, so the view reports its natural size.
		// Example: measured height 100, padding 20, density 2 gives (120*2+0.5)+150 = 390.5.
		measure(0, 0);
		int measuredHeight = getMeasuredHeight();
		
		return ((measuredHeight + padding) * scale + 0.5f) + 150.0f;
	}
	
	private ObjectAnimator newShowAnimation() {
		
		// The keyframes run from above the top by height plus offset, down past rest by the
		// offset, and back to 0, which makes the bounce.
		ObjectAnimator showAnimation = ObjectAnimator.ofFloat(this, "translationY", -height - BOUNCING_OFFSET, BOUNCING_OFFSET, 0);
		showAnimation.setStartDelay(SHOW_DELAY_DURATION);
		showAnimation.setDuration(DEFAULT_DURATION);

		showAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				
				// Made visible only when the delayed start fires, so the view keeps its previous
				// state during the 250 ms delay.
				setVisibility(View.VISIBLE);
			}
		});

		return showAnimation;
	}

	private ObjectAnimator newHideAnimation(AnimationDuration animationDuration) {
		
		ObjectAnimator hideAnimator = newHideAnimation();
		// NONE never reaches this method because show handles it without animators, so anything
		// other than SHORT gets the long delay.
		hideAnimator.setStartDelay(animationDuration == AnimationDuration.SHORT ? SHORT_HIDE_DELAY_DURATION : LONG_HIDE_DELAY_DURATION);
		
		return hideAnimator;
	}

	private ObjectAnimator newHideAnimation() {
		
		ObjectAnimator hideAnimation = ObjectAnimator.ofFloat(this, "translationY", 0, BOUNCING_OFFSET, -height - BOUNCING_OFFSET);
		hideAnimation.setDuration(DEFAULT_DURATION);

		hideAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				
				setVisibility(View.GONE);
			}
		});
		
		return hideAnimation;
	}

	private void cancelAnimator() {
		
		if (animatorSet != null && (animatorSet.isRunning() || animatorSet.isStarted())) {
			animatorSet.cancel();
		}
	}
}
