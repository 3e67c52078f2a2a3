/*
 * Mutable holder; frameDuration starts at 100 and StyleSheetRenderState may replace it with a
 * second am-background word.
 */
package cn.valbetor.tiny.css.render;

import java.util.List;

/**
 * A frame-by-frame background: the frames (Bitmap) loaded from a zip and the time each is shown.
 */
public class AnimatedBackground {
	public List frames;

	public int frameDuration = 100;
}
