/*
 * Link element whose attributes are stored by the superclass; a url attribute triggers nothing
 * extra.
 */
package cn.valbetor.tiny.tml.dom.impl;

/**
 * 表示Link链接标签元素的实现类。
 * 
 * 
 */
public class TmlLinkElement extends TmlElement {

	@Override
	public void setAttribute(String name, String value) {

		super.setAttribute(name, value);
		
		if(name.toLowerCase().equals("url")){
			
		}
		
	}

}
