/*
 * Immutable value object: the constructor sets the x and y offsets, the blur radius and the colour
 * once, and the getters only read them back.
 */
package cn.valbetor.tiny.css.render;

/**
 * A shadow: offset, blur radius (px) and colour, as Paint.setShadowLayer takes them.
 */
public class TextShadow {
	private final float dx;
	private final float dy;
	private final float radius;
	private final int color;

	public TextShadow(float dx, float dy, float radius, int color) {
		this.dx = dx;
		this.dy = dy;
		this.radius = radius;
		this.color = color;
	}

	public float getDx() {
		return dx;
	}

	public float getDy() {
		return dy;
	}

	public float getRadius() {
		return radius;
	}

	public int getColor() {
		return color;
	}
}
