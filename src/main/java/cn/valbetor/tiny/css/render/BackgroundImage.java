package cn.valbetor.tiny.css.render;

/**
 * background-color and background-image of a box; x, y is the image's position in the box.
 */
public class BackgroundImage extends BackgroundImage2 {
	public Color2 backgroundColor;

	public int x;

	public int y;
}
