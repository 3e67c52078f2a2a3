/*
 * Runnable that marks the element's view for forced pre-layout, requests a full layout pass, then
 * posts a redraw.
 */
package cn.valbetor.tiny.tml.dom.impl;

class ForceRelayoutTask implements Runnable {
	final TmlElement element;

	ForceRelayoutTask(TmlElement element) {
		this.element = element;
	}

	public void run() {
		element.renderable.forcePreLayout();
		element.renderable.requestLayout();
		element.renderable.postInvalidate();
	}
}
