/*
 * Collects the declarations that reach one element in a map keyed by lower-cased name.
 * setPropertyValue expands shorthands recursively before storing, so lookups only see longhands.
 * addProperties merges another set wholesale, with its entries winning. Values are trimmed but
 * otherwise kept as text for StyleSheetRenderState to read.
 */
package cn.valbetor.tiny.css.render;

import cn.valbetor.tiny.css.CSSProperty;
import cn.valbetor.tiny.css.Declaration;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The properties that apply to one element, by name; a later value replaces an earlier one.
 * Shorthands (padding, margin, border, background) are stored as their longhands.
 */
public class CSSProperties implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String[] SIDES = { "-top", "-right", "-bottom", "-left" };

	/** which of 1 to 4 given values each side takes, as CSS reads them */
	private static final int[][] SIDE_INDEX = { { 0, 0, 0, 0 }, { 0, 1, 0, 1 }, { 0, 1, 2, 1 }, { 0, 1, 2, 3 } };

	private HashMap properties = new HashMap();

	/** Top, right, bottom, left from a CSS list of 1 to 4 values. */
	static String[] sides(String value) {
		// Splits on runs of whitespace after trimming. An empty value gives one empty word, so all
		// four sides become "".
		String[] v = value.trim().split("\\s+");
		String[] r = new String[4];
		for (int i = 0; i < 4; i++) {
			// With more than four values, the min picks the last row, so extra values are ignored.
			// Three values "a b c" select {0,1,2,1}: top a, right b, bottom c, left b.
			r[i] = v[SIDE_INDEX[Math.min(v.length, 4) - 1][i]];
		}
		return r;
	}

	public void addStyleDeclaration(Declaration declaration) {
		setPropertyValue(declaration.getPropertyName(), declaration.getProperty(null));
	}

	public void addProperties(CSSProperties other) {
		// Same-named entries are replaced by other's. The CSSProperty objects are shared rather
		// than copied, which works because they are immutable.
		properties.putAll(other.properties);
	}

	public void setPropertyValue(String name, String value) {
		// Normalising makes "Padding " and "padding" hit one entry. getPropertyValue does not
		// normalise, so lookups must use lower case.
		name = name.trim().toLowerCase();
		value = value.trim();
		if (name.equals("padding") || name.equals("margin")) {
			String[] v = sides(value);
			for (int i = 0; i < 4; i++) {
				setPropertyValue(name + SIDES[i], v[i]);
			}
		} else if (name.equals("border")) {
			for (int i = 0; i < 4; i++) {
				// Every side gets the whole value, e.g. "1px solid red" for all four, and
				// StyleSheetRenderState splits it later.
				setPropertyValue(name + SIDES[i], value);
			}
		} else if (name.equals("background")) {
			// The whole value goes to one longhand, e.g. "url(a.png) red" is stored in full as
			// background-image.
			setPropertyValue(value.startsWith("url(") ? "background-image" : "background-color", value);
		} else {
			properties.put(name, new CSSProperty(name, value));
		}
	}

	/** The value text, or null when the property is not set. */
	public String getPropertyValue(String name) {
		CSSProperty p = (CSSProperty) properties.get(name);
		return p == null ? null : p.value;
	}
}
