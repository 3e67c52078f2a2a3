/*
 * Deferred task that carries a start and end position and sets that selection on the element's
 * renderable Input, skipped while no renderable exists.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.Input;

class SelectionTask implements Runnable {
	final TmlTextInputElement element;
	private final int start;
	private final int end;

	SelectionTask(TmlTextInputElement element, int start, int end) {
		this.element = element;
		this.start = start;
		this.end = end;
	}

	@Override
	public void run() {

		if (element.renderable != null) {
			((Input) element.renderable).setSelection(start, end);
		}
	}
}
