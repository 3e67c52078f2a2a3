/*
 * Runnable that stops the animations of the element's view, which must already exist.
 */
package cn.valbetor.tiny.tml.dom.impl;

class StopAnimationsTask implements Runnable {
	final TmlElement element;

	StopAnimationsTask(TmlElement element) {
		this.element = element;
	}

	public void run() {
		element.renderable.stopAnimations();
	}
}
