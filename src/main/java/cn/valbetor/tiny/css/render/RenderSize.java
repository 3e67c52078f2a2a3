/*
 * Holds a width and height stored as given, with no ratio scaling. It also has public anchor,
 * zIndex and order fields, defaulting to -1, 1000 and -1. The VALUE_ constants are plain int codes
 * whose suffix is their value.
 */
package cn.valbetor.tiny.css.render;

public class RenderSize {

	public static final int VALUE_10 = 10;
	public static final int VALUE_11 = 11;

	public static final int VALUE_20 = 20;
	public static final int VALUE_21 = 21;
	public static final int VALUE_22 = 22;

	public static final int VALUE_30 = 30;

	public static final int VALUE_40 = 40;
	public static final int VALUE_41 = 41;
	public static final int VALUE_42 = 42;

	public int anchor = -1;
	public int zIndex = 1000;

	public int order = -1;

	private float width;
	private float height;

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

}
