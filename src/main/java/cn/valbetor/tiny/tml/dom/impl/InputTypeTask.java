/*
 * Deferred task that sets a text input's input type, lowercased, on its renderable Input; it does
 * nothing while the element has no renderable.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.Input;

class InputTypeTask implements Runnable {
	final TmlTextInputElement element;
	private final String type;

	InputTypeTask(TmlTextInputElement element, String type) {
		this.element = element;
		this.type = type;
	}

	@Override
	public void run() {

		if (element.renderable != null) {
			((Input) element.renderable).setInputType(type.toLowerCase());
		}
	}
}
