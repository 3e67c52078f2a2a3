/*
 * Runnable that forces the element's view to redo pre-layout, runs that pre-layout, then posts a
 * redraw.
 */
package cn.valbetor.tiny.tml.dom.impl;

class ForcePreLayoutTask implements Runnable {
	final TmlElement element;

	ForcePreLayoutTask(TmlElement element) {
		this.element = element;
	}

	public void run() {
		element.renderable.forcePreLayout();
		element.renderable.preLayout();
		element.renderable.postInvalidate();
	}
}
