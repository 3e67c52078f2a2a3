/*
 * Element carrying a value attribute; it makes sure CSS properties exist and redraws when value
 * changes after rendering.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.css.render.CSSProperties;

/**
 * 包含value值的TML元素类。
 * 
 * 
 */
public class TmlValueElement extends TmlElement {

	

	/**
	 * 运用css属性方法。
	 */
	public TmlValueElement() {
		if(cssProperties == null){
			cssProperties = new CSSProperties();
		}
		
	}
	
	@Override
	public void setAttribute(String name, String value) {
		super.setAttribute(name, value);
		// This comparison is case-sensitive, so setting "Value" does not invalidate.
		if (name.equals("value")) {
			if (this.renderable != null) {
				invalidate();
			}
		}
	}
	
}
