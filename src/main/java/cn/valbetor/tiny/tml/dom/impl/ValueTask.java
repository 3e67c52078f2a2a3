/*
 * Deferred task that copies a value string into the element's renderable Input as its text, doing
 * nothing before the element is rendered.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.Input;

class ValueTask implements Runnable {
	final TmlTextInputElement element;
	private final String value;

	ValueTask(TmlTextInputElement element, String value) {
		this.element = element;
		this.value = value;
	}

	@Override
	public void run() {

		if (element.renderable != null) {
			((Input) element.renderable).setText(value);
		}
	}
}
