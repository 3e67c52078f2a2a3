/*
 * Script element that asks the context to load the script named by its src attribute and records
 * whether that source is ready.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.TinyContext;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 表示一个Script脚本元素的实现类。
 * 
 * 
 */
public class TmlScriptElement extends TmlElement {

	protected int srcReady = SRC_READY_NONE;

	public void setSrcReady(int srcReady) {
		this.srcReady = srcReady;
	}
	
	/**
	 * True for any value other than SRC_READY_NONE.
	 */
	public boolean isSrcReady(){
		return srcReady != SRC_READY_NONE;
	}
	
	@Override
	public void setAttribute(String name, String value) {

		super.setAttribute(name, value);
		
		if(name.toLowerCase().equals("src")){
			
			TinyContext context = ((TmlDocument)ownerDocument).getContext();
			// A src that is not a valid URI is printed and no load is requested; the attribute
			// itself is already stored.
			try {
				((TmlDocument)ownerDocument).getContext().loadScript(new URI(value), this);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			
		}
		
	}

}
