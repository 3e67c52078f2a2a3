/*
 * Runnable that starts the animations of the element's view. That view must exist, since it is
 * dereferenced without a check.
 */
package cn.valbetor.tiny.tml.dom.impl;

class StartAnimationsTask implements Runnable {
	final TmlElement element;

	StartAnimationsTask(TmlElement element) {
		this.element = element;
	}

	public void run() {
		element.renderable.startAnimations();
	}
}
