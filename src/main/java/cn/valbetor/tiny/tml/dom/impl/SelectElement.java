/*
 * Element for select tags; setting an attribute goes straight to the base element.
 */
package cn.valbetor.tiny.tml.dom.impl;

public class SelectElement extends TmlElement {

	public SelectElement() {
		super();

	}

	@Override
	public void setAttribute(String key, String value) {
		super.setAttribute(key, value);
	}

}
