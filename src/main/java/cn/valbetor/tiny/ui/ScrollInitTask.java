/*
 * Runnable that gives a ScrollLinearBox its GestureDetector, built from the stored context and a
 * ScrollGestureListener bound to that box.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.GestureDetector;

class ScrollInitTask implements Runnable {
	final ScrollLinearBox box;
	private final Context context;

	ScrollInitTask(ScrollLinearBox box, Context context) {
		this.box = box;
		this.context = context;
	}

	public void run() {
		box.gestureDetector = new GestureDetector(this.context, new ScrollGestureListener(box));
	}
}
