/*
 * Slides a bottom action bar in and out as the user drags or scrolls a list. On each touch move, a
 * downward finger movement or a fully visible list end shows the bar, and an upward one hides it.
 * Scroll callbacks record whether the list end is on screen and show the bar when a scroll settles
 * there. show and hide share one animator and a guard flag, and the guard makes touch moves be
 * ignored while a slide runs. The static attach methods create a hook and register it on the given
 * view.
 */
package com.ralrevel.dating.feature;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralrevel.dating.feature.profile.ScrollEvents;
import com.ralrevel.dating.ui.PullableGridView;
import com.ralrevel.dating.ui.PullableListView;
import com.ralrevel.dating.ui.loader.PageLoaderAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class BottomActionBarHook implements View.OnTouchListener, AbsListView.OnScrollListener {
	
	/**
	 * Only one slide runs at a time: each show or hide cancels the previous animator before
	 * replacing it.
	 */
	private Animator currentAnimator;

	/**
	 * Stays -1 until the first handled move, so a first move with no batched history counts as
	 * downward for any non-negative y, for example y 300 gives delta 301.
	 */
	private float lastYPosition = -1;
	private static final int MOVE = MotionEvent.ACTION_MOVE;
	private ScrollEvents.ScrollPositionState lastScrollState;
	/**
	 * Set from animation start until it ends or is cancelled.
	 */
	private boolean guard = false;
	
	private final ViewGroup bottomActionBar;

	BottomActionBarHook(ViewGroup bottomActionBar) {
		super();
		this.bottomActionBar = bottomActionBar;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MOVE:
				if (! guard) {
					boolean moveDown = computeDeltaY(event) > 0;
					
					boolean lastItemVisible = isLastItemVisible(v);
					// Showing takes priority, so once the end of the list is visible even an
					// upward drag cannot hide the bar.
					if (lastItemVisible || moveDown) {
						// The bar only reads INVISIBLE after a hide animation has finished, so a
						// bar already shown or sliding in is not restarted.
						if (MOVE == event.getAction() && View.INVISIBLE == bottomActionBar.getVisibility()) {
							show();
						}
					}
					else if (View.VISIBLE == bottomActionBar.getVisibility()) {						
						hide();
					}
					
					// Recorded on every unguarded move, even when no animation starts, so the next
					// history-less delta is measured from here.
					lastYPosition = event.getY();
				}
				break;
		}
		
		// Returning false leaves the event unconsumed, so the list still scrolls normally.
		return false;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle and fling states replay the last recorded position, so the bar appears once a
		// scroll stops at the end.
		if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL != scrollState) {
			fire(lastScrollState);
		}
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first visible item 20, 5 visible, 25 in total gives END, anything else gives
		// null; unlike isLastItemVisible, this ignores whether more pages can load.
		lastScrollState = firstVisibleItem + visibleItemCount == totalItemCount ? ScrollEvents.ScrollPositionState.END : null;
	}
	
	public void show() {
		if (currentAnimator != null) {
			currentAnimator.cancel();
		}
		
		currentAnimator = ObjectAnimator.ofFloat(bottomActionBar, "translationY", 0.0f);
		currentAnimator.setDuration(500);
		currentAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animator) {
				guard = true;
			}
			
			@Override
			public void onAnimationRepeat(Animator animator) {				
			}
			
			@Override
			public void onAnimationEnd(Animator animator) {
				bottomActionBar.setVisibility(View.VISIBLE);
				guard = false;
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				guard = false;
			}
		});
		currentAnimator.start();
		// Made visible immediately rather than only at the end, so the bar can be seen while it
		// slides in.
		bottomActionBar.setVisibility(View.VISIBLE);
	}

	public void hide() {
		if (currentAnimator != null) {
			currentAnimator.cancel();
		}
		
		// Slides down by the bar's own height, moving it off the bottom; with a height of 0 it
		// does not move but still turns invisible at the end.
		currentAnimator = ObjectAnimator.ofFloat(bottomActionBar, "translationY",  (float) bottomActionBar.getHeight());
		currentAnimator.setDuration(500);
		currentAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animator) {
				guard = true;
			}
			
			@Override
			public void onAnimationRepeat(Animator animator) {
			}
			
			@Override
			public void onAnimationEnd(Animator animator) {
				// A hide that is cancelled never reaches this, so the bar stays VISIBLE.
				bottomActionBar.setVisibility(View.INVISIBLE);
				guard = false;
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				guard = false;
			}
		});
		currentAnimator.start();
	}
	
	private float computeDeltaY(MotionEvent event) {
		// When the event carries batched samples, the delta is taken from the oldest sample within
		// this same event instead of the last recorded y.
		return  event.getHistorySize() > 0 ? event.getY() - event.getHistoricalY(0) : event.getY() - lastYPosition;
	}
	
	private boolean isLastItemVisible(View view) {
		boolean lastItemVisible = false;
		
		boolean hasMoreData = false;
		
		// Any view that is not a ListView reports false, so only the drag direction decides there.
		if (view instanceof ListView) {
			ListView listView = (ListView) view;
			
			ListAdapter adapter = listView.getAdapter();
			if (adapter instanceof PageLoaderAdapter) {
				PageLoaderAdapter pageLoaderAdapter = (PageLoaderAdapter) adapter;
				hasMoreData = pageLoaderAdapter.hasMoreData();
			}
			
			int lastVisiblePostion = listView.getLastVisiblePosition();
			
			int totalCount = listView.getAdapter().getCount();
			
			// Example: with 25 items the last one shows once position 24 does. This is never true
			// while the paging adapter has more data.
			lastItemVisible = (lastVisiblePostion >= totalCount - 1) && !hasMoreData;
		}
		
		return lastItemVisible;
	}

	private void fire(ScrollEvents.ScrollPositionState status) {
		lastScrollState = status;
		if (status != null && ScrollEvents.ScrollPositionState.END == status) {
			show();
		}
	}
	
	/**
	 * The pullable variants register on the inner refreshable view, listen only to touches and
	 * return no hook.
	 */
	public static void attach(ViewGroup bottomActionBar, PullableListView listView) {
		BottomActionBarHook bottomActionBarHook = new BottomActionBarHook(bottomActionBar);
		listView.getRefreshableView().setOnTouchListener(bottomActionBarHook);
	}

	public static BottomActionBarHook  attach(ViewGroup bottomActionBar, ListView listView) {
		return attach(bottomActionBar, listView, false);
	}
	
	/**
	 * Registering the scroll listener replaces any scroll listener the list already had.
	 */
	public static BottomActionBarHook attach(ViewGroup bottomActionBar, ListView listView, boolean listenScrollEvents) {
		BottomActionBarHook bottomActionBarHook = new BottomActionBarHook(bottomActionBar);
		listView.setOnTouchListener(bottomActionBarHook);
		
		if (listenScrollEvents) {
			listView.setOnScrollListener(bottomActionBarHook);
		}
		
		return bottomActionBarHook;
	}

	public static void attach(ViewGroup bottomActionBar, PullableGridView gridView) {
		BottomActionBarHook bottomActionBarHook = new BottomActionBarHook(bottomActionBar);
		gridView.getRefreshableView().setOnTouchListener(bottomActionBarHook);
	}

	/**
	 * Works without a hook: a zero-length animation snaps the bar back to its resting position and
	 * makes it visible.
	 */
	public static void show(ViewGroup bottomActionBar) {
		if (Build.VERSION.SDK_INT > 0) {
			ObjectAnimator.ofFloat(bottomActionBar, "translationY", 0.0f).setDuration(0).start();
		}
		
		bottomActionBar.setVisibility(View.VISIBLE);
	}

}
