/*
 * Text input element that forwards value, maxlength and type attributes and selection requests to
 * its Input renderable. Each change is sent through a task posted on the context's handler instead
 * of touching the view directly.
 */
package cn.valbetor.tiny.tml.dom.impl;

/**
 * 表示文本框标签元素的实现类。
 * 
 * 
 */
public class TmlTextInputElement extends TmlElement {

	public void setSelection(int start, int stop) {

		TmlDocument document = (TmlDocument) ownerDocument;

		document.getContext().getHandler().post(new SelectionTask(this, start, stop));

	}

	@Override
	public void setAttribute(String name, String value) {

		super.setAttribute(name, value);

		// Names are matched case-insensitively, so "MaxLength" also queues a MaxLengthTask.
		if (name.toLowerCase().equals("value")) {

			((TmlDocument) ownerDocument).getContext().getHandler().post(new ValueTask(this, value));

		}

		if (name.toLowerCase().equals("maxlength")) {

			((TmlDocument) ownerDocument).getContext().getHandler().post(new MaxLengthTask(this, value));

		}

		if (name.toLowerCase().equals("type")) {

			((TmlDocument) ownerDocument).getContext().getHandler().post(new InputTypeTask(this, value));

		}

	}

}
