/*
 * Id selector that keeps the id without its '#' and restores it in format, e.g. main renders as
 * #main.
 */
package cn.valbetor.tiny.css;

/**
 * <p>
 * 描述CSS Id选择器格式，例：#id{}
 *
 */
public class IdSelector extends Selector {
	public IdSelector(String str) {
		value = str;
		kind = ID;

	}

	@Override
	public String format() {
		return "#" + value;
	}
}
