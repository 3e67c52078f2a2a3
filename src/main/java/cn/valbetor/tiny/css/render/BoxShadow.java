/*
 * Adds no fields or behaviour to TextShadow; it only gives the same offsets, radius and colour a
 * box-shadow type.
 */
package cn.valbetor.tiny.css.render;

/**
 * The shadow of a box; RenderState hands it for text shadows too.
 */
public class BoxShadow extends TextShadow {
	public BoxShadow(float dx, float dy, float radius, int color) {
		super(dx, dy, radius, color);
	}
}
