/*
 * Runnable that makes a PageFlipper for the element, stores it as the Paging's container and adds
 * it as a child matching the box's width and height.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.widget.FrameLayout;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

/**
 * Gives a Paging box its page container, filling the box.
 */
class CreatePageTask implements Runnable {
	final Paging paging;
	private final TmlElement element;
	private final Context context;

	CreatePageTask(Paging paging, TmlElement element, Context context) {
		this.paging = paging;
		this.element = element;
		this.context = context;
	}

	public void run() {
		// SetPageTask reads paging.container directly, so this task has to run before any
		// SetPageTask for the same box.
		paging.container = new PageFlipper(context, element);
		paging.container.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		paging.addView(paging.container);
	}
}
