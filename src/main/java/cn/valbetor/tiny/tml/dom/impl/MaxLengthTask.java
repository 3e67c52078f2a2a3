/*
 * Deferred task that parses the maxlength attribute text and applies it to the element's
 * renderable Input, skipping elements that are not yet rendered.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.Input;

class MaxLengthTask implements Runnable {
	final TmlTextInputElement element;
	private final String maxLength;

	MaxLengthTask(TmlTextInputElement element, String maxLength) {
		this.element = element;
		this.maxLength = maxLength;
	}

	@Override
	public void run() {

		if (element.renderable != null) {
			// Non-numeric text such as "ten" is caught and printed, and setMaxLength is not
			// called.
			try {
				((Input) element.renderable).setMaxLength(((new Integer(maxLength)).intValue()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
}
