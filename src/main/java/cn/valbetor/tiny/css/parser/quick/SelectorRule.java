/*
 * A Selector that also holds the whitespace-split parts of a descendant selector. getSelectorText
 * returns the text as set, while getValue drops the leading mark of ID and CLASS selectors.
 */
package cn.valbetor.tiny.css.parser.quick;

import cn.valbetor.tiny.css.Selector;

/*********************************************************<br>
 * 说明：selector相关 规则
 *********************************************************/
public class SelectorRule extends Selector {

	private String[] parts;

	/**
	 * 原文
	 */
	@Override
	public String getSelectorText() {
		return value;
	}

	public void setParts(String[] parts) {
		this.parts = parts;
	}

	/**
	 * 去除左对筋符
	 */
	@Override
	public String getValue() {
		// Drops one char, so "#nav" gives "nav" and ".menu" gives "menu".
		String value = super.getValue();
		switch (kind) {
		case ID: // id selector
			value = value.substring(1);
			break;
		case CLASS: // class selector
			value = value.substring(1);
			break;
		default:
			break;
		}
		return value;
	}

	public String[] getParts() {
		return parts;
	}

}
