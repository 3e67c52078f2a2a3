/*
 * Gesture listener for a ScrollLinearBox: it claims down and fling events, and each scroll stores
 * the vertical step in scrollOffset and redraws.
 */
package cn.valbetor.tiny.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ScrollLinearBox box;

	ScrollGestureListener(ScrollLinearBox box) {
		this.box = box;
	}

	public boolean onDown(MotionEvent e) {
		return true;
	}
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX,
			float distanceY) {
		// Overwrites rather than adds: distanceY is only the step since the previous scroll event.
		this.box.scrollOffset = (int) distanceY;
		this.box.invalidate();
		return true;
	}
}
