/*
 * ViewFlipper that feeds every touch to a GestureDetector and turns a horizontal fling into a
 * change of the displayed child plus an onpaged call on the element.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

/**
 * Page container of a Paging box: shows one page at a time, a horizontal fling turns to the next
 * or previous page and reports it to the element as paged.
 */
public class PageFlipper extends ViewFlipper {

	private GestureDetector gestureDetector;

	public PageFlipper(Context context, final TmlElement element) {
		super(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int page = getDisplayedChild() + (velocityX < 0 ? 1 : -1);
				// The fling must be more horizontal than vertical and land in range: velocities
				// (-800, 300) on child 0 of 3 show child 1, while (-200, 500) does nothing.
				if (Math.abs(velocityX) > Math.abs(velocityY) && page >= 0 && page < getChildCount()) {
					setDisplayedChild(page);
					element.onpaged(page);
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Events reach the detector before normal dispatch, so a fling is seen even when a child
		// consumes the touch.
		gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Taking every event no child takes keeps the gesture's later moves and up coming here, so
		// the detector sees the whole fling.
		return true;
	}
}
