/*
 * Holds a font family, style code and size. The constructor stores 11 unscaled, but setSize
 * multiplies by TinyContext.ratio, so with ratio 2 setSize(12) makes getSize return 24.
 */
package cn.valbetor.tiny.css.render;

import cn.valbetor.tiny.TinyContext;

public class Font {
	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public String family = "宋体";
	public int style = STYLE_NORMAL;
	private float size;

	public Font() {
		size = 11;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		float newSize = size;
		newSize *= TinyContext.ratio;
		this.size = newSize;
	}
}
