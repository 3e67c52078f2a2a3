/*
 * Root element that defaults to 100% width and height, applied only when the base constructor left
 * no CSS properties.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.css.render.CSSProperties;

public class TmlRootElement extends TmlElement {

	public TmlRootElement() {
		super();
		if (cssProperties == null) {
			cssProperties = new CSSProperties();
			cssProperties.setPropertyValue("width", "100%");
			cssProperties.setPropertyValue("height", "100%");
		}

	}
	
}
