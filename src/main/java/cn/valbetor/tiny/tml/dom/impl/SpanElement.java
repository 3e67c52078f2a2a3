/*
 * Element created for span tags, adding nothing beyond the base element.
 */
package cn.valbetor.tiny.tml.dom.impl;

public class SpanElement extends TmlElement {

	public SpanElement() {
		super();

	}
}
