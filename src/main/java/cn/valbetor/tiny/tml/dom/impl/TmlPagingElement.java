/*
 * Paging element that reacts to the currentpage attribute by calling onpaged and, once rendered,
 * scrolling its Paging view to that page.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.ui.Paging;

/**
 * 表示分页元素的实现类，通过修改currentpage属性来修改页面。
 * 
 * 
 */
public class TmlPagingElement extends TmlElement {

	@Override
	public void setAttribute(String name, String value) {

		super.setAttribute(name, value);
		
		if(name.toLowerCase().equals("currentpage")){
			
			// The value must parse as an integer: "2" selects page 2, while non-numeric text
			// throws NumberFormatException out of setAttribute after the attribute is stored.
			this.onpaged(Integer.valueOf(value));
			TinyContext context = ((TmlDocument)ownerDocument).getContext();
			if(this.renderable != null){
				((Paging)renderable).scrollToPage(Integer.valueOf(value));
				
			}
			
		}
		
	}

}
