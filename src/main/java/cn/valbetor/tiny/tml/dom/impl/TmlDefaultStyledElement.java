/*
 * Element whose default CSS sets font-size 14, black text and padding "10 5", applied only when no
 * CSS properties exist yet at construction.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.css.render.CSSProperties;

/**
 * 带有默认css风格属性的tml元素。
 * 
 * 
 */
public class TmlDefaultStyledElement extends TmlElement {

	

	/**
	 * 默认css风格属性。
	 */
	public TmlDefaultStyledElement() {
		if(cssProperties == null){
			cssProperties = new CSSProperties();
			cssProperties.setPropertyValue("font-size", "14");
			cssProperties.setPropertyValue("color", "#000000");
			cssProperties.setPropertyValue("padding", "10 5");
		}
		
	}
	
	
}
