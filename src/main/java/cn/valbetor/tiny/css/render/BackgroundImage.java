/*
 * Mutable holder kept on an element. StyleSheetRenderState makes a new one per background URI,
 * then rewrites its colour, size and position on each read, while the bitmap starts null.
 */
package cn.valbetor.tiny.css.render;

import android.graphics.Bitmap;

import cn.valbetor.tiny.TinyContext;

import java.net.URI;

/*********************************************************<br>
 * 说明：background-image 属性设置元素的背景图像 <br>
 * background-color and background-image of a box; x, y is the image's position in the box.
 *********************************************************/
public class BackgroundImage {
	public Color backgroundColor;

	public int x;

	public int y;

	public URI uri;

	public Bitmap bitmap;

	/**
	 * Stays 0 until setScaledSize runs, which happens only when background-size is set.
	 */
	private int scaledSize = 0;

	public int getScaledSize() {
		return scaledSize;
	}

	public void setScaledSize(int scalePercent) {
		// Scaled by TinyContext.ratio and truncated, e.g. 50 with ratio 1.5 gives 75.
		scaledSize = (int) (scalePercent * TinyContext.ratio);
	}
}
