/*
 * Base selector carrying a kind code and a value. Subclasses assign both in their constructors and
 * override format, which renders an empty string here. matches decides the ID, CLASS and TYPE
 * cases against an Element's id attribute, class attribute and tag name. Every other kind yields
 * false unless a subclass overrides matches.
 */
package cn.valbetor.tiny.css;

import cn.valbetor.tiny.tml.dom.Element;

import java.io.Serializable;

/**
 * <p>
 * CSS选择器的父类型，声明CSS的选择语法。
 *
 */
public class Selector implements Serializable {
	final long serialVersionUID = -1807663520598210509L;

	public static final short ID = 0;

	public static final short CLASS = 1;

	public static final short TYPE = 2;

	public static final short PSEUDO = 3;

	public static final short DESCENDANT = 4;

	public static final short CHILD = 5;

	public static final short GROUP = 6;

	protected String value;

	/**
	 * Public and defaulting to 0, the value of ID, so a selector whose kind is never assigned is
	 * matched as an ID selector.
	 */
	public int kind;

	protected Selector parent = null;

	public Selector() {
	}

	public String format() {
		return "";
	}

	/**
	 * The selector as written.
	 */
	public String getSelectorText() {
		return format();
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean matches(Element e) {
		boolean match = false;
		String innerVlue = null;
		switch (kind) {
		case ID:
			if (e.getAttribute("id") != null
					&& e.getAttribute("id").equals(getValue())) {
				match = true;
			}
			break;

		case CLASS:
			innerVlue = e.getAttribute("class");
			if (innerVlue != null) {
				// Class lists are split on single spaces, e.g. class="btn primary" gives btn and
				// primary, and a match on either token succeeds; a one-word attribute is compared
				// whole.
				if (innerVlue.contains(" ")) {
					String[] inner = innerVlue.split(" ");
					for (int i = 0; i < inner.length; i++) {

						if (inner[i].equals(getValue())) {
							match = true;
							break;
						}
					}
				} else {
					if (innerVlue.equals(getValue())) {
						match = true;
					}
				}
			}
			break;

		case TYPE:
			if (e.getTagName() != null && e.getTagName().equals(getValue())) {
				match = true;
			}

			break;

		case PSEUDO:

			break;

		case DESCENDANT:
			break;
		}

		return match;
	}

	/**
	 * 得到value
	 * 
	 * @return String
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 設置parent
	 * 
	 * @param parent
	 *            parent
	 */

	public void setParent(Selector parent) {
		this.parent = parent;
	}

	/**
	 * 查詢parent
	 * 
	 * @return Selector
	 */
	public Selector getParent() {
		return this.parent;
	}
}
