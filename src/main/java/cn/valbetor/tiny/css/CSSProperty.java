/*
 * Immutable name and value pair; serialVersionUID is fixed at 1 so that serialized CSSProperties
 * keep matching.
 */
package cn.valbetor.tiny.css;

import java.io.Serializable;

/**
 * One computed property: its name and its value text, as held by CSSProperties.
 */
public class CSSProperty implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String name;

	public final String value;

	public CSSProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
