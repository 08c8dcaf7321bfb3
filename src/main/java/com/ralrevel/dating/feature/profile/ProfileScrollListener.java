/*
 * Reacts to a profile list's scrolling in three ways. It shifts a header image by half the anchor
 * view's offset, fades the header as the anchor scrolls up, and posts ScrollPositionEvents (FIRST,
 * MIDDLE, END) on the app bus. Views are held weakly, so each step checks them for null.
 * lastScrollState remembers the last state fired or set, which suppresses repeats; reset fires
 * FIRST and clears both remembered values.
 */
package com.ralrevel.dating.feature.profile;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.profile.ScrollEvents.ScrollPositionEvent;
import com.ralrevel.dating.feature.profile.ScrollEvents.ScrollPositionState;
import com.ralrevel.dating.util.ApplicationUtils;
import com.squareup.otto.Bus;

import java.lang.ref.WeakReference;

public class ProfileScrollListener implements AbsListView.OnScrollListener {

	/**
	 * A rounded alpha can never equal MAX_VALUE, so the first scroll always applies one.
	 */
	private float lastAlpha = Float.MAX_VALUE;
	private ScrollPositionState lastScrollState;

	private final WeakReference<ViewGroup> anchorView;

	private final Context context;

	private final WeakReference<ProfileImageView> parallaxedImageView;
	private final WeakReference<ViewGroup> headerViewReference;

	private Bus bus;

	public ProfileScrollListener(Context context, ViewGroup anchorView,
			ProfileImageView parallaxedImageView) {
		this.context = context;
		this.anchorView = new WeakReference<ViewGroup>(anchorView);
		this.parallaxedImageView = new WeakReference<ProfileImageView>(
				parallaxedImageView);
		headerViewReference = new WeakReference<ViewGroup>(
				(ViewGroup) anchorView
						.findViewById(R.id.profile_activity_header));
	}

	public void reset() {
		fire(ScrollPositionState.FIRST);
		lastAlpha = Float.MAX_VALUE;
		lastScrollState = null;
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		// When scrolling stops or flings, the last state is posted again; during finger drags
		// nothing is posted here. lastScrollState is null until a state is fired or set.
		if (SCROLL_STATE_TOUCH_SCROLL != scrollState) {
			fire(lastScrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (0 == totalItemCount) {
			return;
		}

		final ProfileImageView imageView = parallaxedImageView.get();
		final ViewGroup anchor = anchorView.get();

		if (imageView != null && imageView.getDrawable() != null && anchor != null) {
			// Integer division halves the anchor's top offset, so -150 gives -75 and the image
			// moves at half the list's rate.
			final float y = anchor.getTop() / 2;
			imageView.setParallaxTop((int) y);
		}

		final ViewGroup headerView = headerViewReference.get();
		if (anchor != null && headerView != null) {
			float top = -anchor.getTop();
			float height = anchor.getHeight();

			if (height > 0) {
				// Example: a top of 300 over a height of 1000 gives a base of 0.39 and an alpha of
				// 0.61. The alpha reaches 0 once the anchor has scrolled about 77% of its height,
				// and negative alphas are not applied.
				float baseAlpha = top / height * 1.3f;
				float alpha = Math.min(1f - baseAlpha, 1f);

				// Truncating to two decimals (0.617 becomes 0.61) keeps tiny scroll steps from
				// producing new alphas and re-running the state checks.
				alpha = ((int) (alpha * 100)) / 100f;
				if (alpha != lastAlpha) {
					if (alpha >= 0) {
						headerView.setAlpha(alpha);
						lastAlpha = alpha;
					}

					// At 0.55 or more the list counts as near the top, and FIRST fires while the
					// first item is shown. Below that, END or MIDDLE fires only if it differs from
					// the last state.
					if (alpha >= 0.55f) {
						if (firstVisibleItem == 0) {
							fire(ScrollPositionState.FIRST);
						}
					} else if (ScrollPositionState.END != lastScrollState
							&& firstVisibleItem + visibleItemCount == totalItemCount) {
						fire(ScrollPositionState.END);
					} else if (ScrollPositionState.MIDDLE != lastScrollState
							&& firstVisibleItem == 0) {
						fire(ScrollPositionState.MIDDLE);
					}
				}

			} else {
				headerView.setAlpha(1f);
			}

		}
		onScrollPositionChanged(firstVisibleItem, visibleItemCount,
				totalItemCount);
	}

	protected void onScrollPositionChanged(int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Runs on every onScroll, even when the views are gone. Past the first item it fires END
		// at the bottom, or otherwise records MIDDLE without posting it.
		if (firstVisibleItem == 0) {
			// Nothing to do here
		} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
			fire(ScrollPositionState.END);
		} else if (ScrollPositionState.MIDDLE != lastScrollState) {
			lastScrollState = ScrollPositionState.MIDDLE;
		}
	}

	/**
	 * The state is recorded before posting so the repeat checks above can see it.
	 */
	protected void fire(ScrollPositionState state) {
		lastScrollState = state;
		getBus().post(new ScrollPositionEvent(state));
	}

	private Bus getBus() {
		return bus == null ? (bus = ApplicationUtils.getBus(context)) : bus;
	}
}
