/*
 * Text area element that, on a "value" attribute (key in any case), posts a task to the context's
 * handler. That task pushes the value into the view.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.TinyContext;

public class TextAreaElement extends TmlElement {

	public TextAreaElement() {
		super();

	}

	@Override
	public void setAttribute(String key, String value) {
		super.setAttribute(key, value);
		if (key.toLowerCase().equals("value")) {

			TinyContext ctx = ((TmlDocument) ownerDocument).getContext();

			ctx.getHandler().post(new TextAreaValueTask(this, value));
			
		}
	}

}
