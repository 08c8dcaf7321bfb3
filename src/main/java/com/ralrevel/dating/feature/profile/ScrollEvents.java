/*
 * Event types that ProfileScrollListener posts on the bus: each event wraps one
 * ScrollPositionState and reports which of the three it holds.
 */
package com.ralrevel.dating.feature.profile;

public class ScrollEvents {

	public static class ScrollPositionEvent {

		private final ScrollPositionState state;

		public ScrollPositionEvent(ScrollPositionState state) {
			this.state = state;
		}

		/**
		 * These methods compare by identity, so an event built with a null state answers false to
		 * all three.
		 */
		public boolean isFirst() {
			return ScrollPositionState.FIRST == state;
		}

		public boolean isMiddle() {
			return ScrollPositionState.MIDDLE == state;
		}

		public boolean isEnd() {
			return ScrollPositionState.END == state;
		}

		public String toString() {
			return state.toString();
		}

	}

	public enum ScrollPositionState {
		FIRST, MIDDLE, END;

	}
}
