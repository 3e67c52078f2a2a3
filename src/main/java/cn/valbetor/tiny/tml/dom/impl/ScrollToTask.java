package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.TinyContext;

/**
 * Scrolls the element's view to x, y (page units, scaled to pixels). Does nothing if there is no
 * renderable.
 */
class ScrollToTask implements Runnable {
	final TmlElement element;
	private final int x;
	private final int y;

	ScrollToTask(TmlElement element, int x, int y) {
		this.element = element;
		this.x = x;
		this.y = y;
	}

	public void run() {
		int cx = (int) (x * TinyContext.ratio);
		int cy = (int) (y * TinyContext.ratio);
		if (element.renderable != null) {
			element.renderable.scrollTo(cx, cy);
		}
	}
}
