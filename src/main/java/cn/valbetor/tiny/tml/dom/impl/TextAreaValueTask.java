package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.TextArea;

class TextAreaValueTask implements Runnable {
	final TextAreaElement owner;
	private final String text;

	TextAreaValueTask(TextAreaElement element, String text) {
		this.owner = element;
		this.text = text;
	}

	public void run() {
		// Does nothing if the view does not exist yet. Otherwise the value replaces the text area's
		// text: setValueAsync posts a TextReplacer.
		if (owner.renderable != null) {
			((TextArea) owner.renderable).setValueAsync(text);
		}
	}
}
