/*
 * Meta element that reads its name and src attributes when attacted is called, after the
 * superclass's attacted runs.
 */
package cn.valbetor.tiny.tml.dom.impl;

/**
 * 表示Meta标签元素的实现类。
 * 
 * 
 */
public class TmlMetaElement extends TmlElement {

	private TmlDocument document;

	@Override
	protected void attacted() {

		super.attacted();
		
		String src, name;
		
		name = this.getAttribute("name");
		src = this.getAttribute("src");
		
		
		
	}
}
