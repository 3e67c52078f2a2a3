/*
 * Runnable that applies the element's render-state visibility to its view: 1 hides it with GONE,
 * and 0 shows it with VISIBLE.
 */
package cn.valbetor.tiny.tml.dom.impl;

import android.view.View;

class VisibilityTask implements Runnable {
	final TmlElement element;

	VisibilityTask(TmlElement element) {
		this.element = element;
	}

	public void run() {
		int e = element.getRenderState().getVisibility();
		// -1 and any other value leave the view's visibility unchanged.
		if (e != -1) {
			if (e == 1) {
				element.getRenderable().setVisibility(View.GONE);
			}
			if (e == 0) {
				element.getRenderable().setVisibility(View.VISIBLE);
			}
		}
	}
}
