/*
 * Element-name selector whose format is the stored value as is, e.g. li, with kind set to TYPE.
 */
package cn.valbetor.tiny.css;

/**
 * <p>
 * 描述CSS定制选择器格式，例：li{}
 *
 */
public class TypeSelector extends Selector {
	public TypeSelector(String str) {
		value = str;
		kind = TYPE;
	}

	@Override
	public String format() {
		return value;
	}
}
