/*
 * Class selector that stores the name without its dot and adds the dot back in format, so cls
 * renders as .cls.
 */
package cn.valbetor.tiny.css;

/**
 * <p>
 * 描述CSS Class选择器格式，例：.cls{}
 * 
 * 
 *
 */
public class ClassSelector extends Selector {
	public ClassSelector(String str) {
		value = str;
		kind = CLASS;
	}

	@Override
	public String format() {
		return "." + value;
	}
}
