/*
 * Block element whose CSS starts with width 100%, applied only when no CSS properties exist yet at
 * construction.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.css.render.CSSProperties;

/**
 * 描述Block TMLElement 的类。
 * 
 * 
 */
public class TmlBlockElement extends TmlElement {

	/**
	 * 运用css属性方法。
	 */
	public TmlBlockElement() {
	
		if(cssProperties == null){
			cssProperties = new CSSProperties();
			cssProperties.setPropertyValue("width", "100%");
		}
		
	}

	
	

}
