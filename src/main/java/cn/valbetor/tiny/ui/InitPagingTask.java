/*
 * Runnable that installs a GestureDetector on the RcPaging; a fling in range updates currentPage
 * and offsetX, redraws, then tells both the box and the element.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

/**
 * Gives an RcPaging its gesture detector: a fling moves the strip one page width to the next or
 * previous page and reports it as paged.
 */
class InitPagingTask implements Runnable {
	final RcPaging paging;
	private final TmlElement element;
	private final Context context;

	InitPagingTask(RcPaging paging, TmlElement element, Context context) {
		this.paging = paging;
		this.element = element;
		this.context = context;
	}

	public void run() {
		paging.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes the detector report it as handled, which a view
				// needs in order to receive the rest of the gesture.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only the sign of velocityX counts: negative (leftward) goes to the next page,
				// anything else to the previous one, so from page 1 a leftward fling gives 2.
				int page = paging.currentPage + (velocityX < 0 ? 1 : -1);
				if (page >= 0 && page < paging.getChildCount()) {
					paging.currentPage = page;
					// The strip offset is minus the page times the measured width: page 2 in a 300
					// px wide box gives offsetX -600.
					paging.offsetX = -page * paging.getMeasuredWidth();
					paging.invalidate();
					paging.onPageSelected(page);
					element.onpaged(page);
				}
				return true;
			}
		});
	}
}
