/*
 * Routes gestures on a GroupBox to the element's bound handlers and uses the box's intercepted
 * flag to tie a down to its tap. A down with click bound sets the flag, and a scroll or fling
 * clears it. A later single tap fires the click only while the flag is still set.
 */
package cn.valbetor.tiny.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Only events bound on the element (click, fling, scroll, longPress) are handled; unbound ones
 * return false.
 */
class GroupBoxGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final GroupBox groupBox;
	
	GroupBoxGestureListener(GroupBox groupBox) {
		this.groupBox = groupBox;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		if(!groupBox.element.isBindedEvent("click")) {
			// The rest of the gesture still has to reach a bound fling, scroll or long press.
			return groupBox.element.isBindedEvent("fling") || groupBox.element.isBindedEvent("scroll")
					|| groupBox.element.isBindedEvent("longPress");
		}
		
		System.out.println("group onDown");
		
		groupBox.intercepted = true;
		
		groupBox.element.onTouchDown();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Clears intercepted whether or not fling is bound, so no click fires for this gesture;
		// the element gets the total movement from first to last event, e.g. x from 100 to 40
		// gives -60.
		groupBox.intercepted = false;
		if (groupBox.element.isBindedEvent("fling")) {
			if (groupBox.element != null) {
				groupBox.element.onfling((int) (e2.getX() - e1.getX()), (int) (e2
						.getY() - e1.getY()));
			}
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		if (groupBox.element.isBindedEvent("longPress")) {
			groupBox.element.onLongPress();
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		groupBox.intercepted = false;
		if (groupBox.element.isBindedEvent("scroll")) {
			if (groupBox.element != null) {
				// Scroll passes the detector's per-event distances rather than a total, with 0 for
				// both remaining arguments.
				groupBox.element.onscroll((int) distanceX, (int) distanceY, 0, 0);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		if(!groupBox.element.isBindedEvent("click")) {
			return false;
		}
		
		if(groupBox.intercepted){
			groupBox.element.onTouchUp();
			groupBox.element.onclick(event);
		}
		
		return true;
	}
}
