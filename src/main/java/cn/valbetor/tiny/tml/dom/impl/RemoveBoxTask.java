/*
 * Runnable that, when run, removes the child box captured at construction from the parent box
 * captured with it.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.Box;

class RemoveBoxTask implements Runnable {
	final TmlElement element;

	private final Box parent;
	private final Box child;

	RemoveBoxTask(TmlElement element, Box parent, Box child) {
		this.element = element;
		this.parent = parent;
		this.child = child;
	}

	public void run() {
		parent.removeBox(child);

	}
}
