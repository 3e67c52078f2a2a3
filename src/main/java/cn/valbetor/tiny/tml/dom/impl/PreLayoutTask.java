/*
 * Runnable that runs pre-layout on the element's view without forcing it.
 */
package cn.valbetor.tiny.tml.dom.impl;

class PreLayoutTask implements Runnable {
	 final TmlElement element;

	PreLayoutTask( TmlElement element) {
		this.element = element;
	}

	public void run() {
		element.renderable.preLayout();
	}
}
