package cn.valbetor.tiny.css.render;

import cn.valbetor.tiny.TinyContext;

/*********************************************************<br>
 * 说明：a simple four side inset.
 *********************************************************/
public class Insets {

	public static final int TOP = 0;
	public static final int RIGHT = 1;
	public static final int BOTTOM = 2;
	public static final int LEFT = 3;

	/**
	 * the top size in pixels
	 */
	private float top;
	/**
	 * the left size in pixels
	 */
	private float left;

	/**
	 * the right size in pixels
	 */
	private float right;

	/**
	 * the bottom size in pixels
	 */
	private float bottom;

	/**
	 * These int sides are separate from the float sides and are stored as given, without the
	 * ratio.
	 */
	public int intTop;
	public int intLeft;
	public int intRight;
	public int intBottom;

	/**
	 * Creates insets of 3 on each side.
	 */
	public Insets() {
		// Unlike the other constructor and the setters, these 3s are not multiplied by
		// TinyContext.ratio.
		top = 3;
		bottom = 3;
		left = 3;
		right = 3;
	}

	/**
	 * Creates a insets with the given values.
	 * 
	 * @param top
	 *            the top size in pixels
	 * @param left
	 *            the left size in pixels
	 * @param right
	 *            the right size in pixels
	 * @param bottom
	 *            the bottom size in pixels
	 */
	public Insets(float top, float left, float right, float bottom) {
		// Parameter order is top, left, right, bottom. Each side is stored times
		// TinyContext.ratio, e.g. 10 with ratio 2 stores 20.
		this.top = (top * TinyContext.ratio);
		this.left = (left * TinyContext.ratio);
		this.right = (right * TinyContext.ratio);
		this.bottom = (bottom * TinyContext.ratio);
	}

	/**
	 * Returns the top size in pixels.
	 * 
	 * @return The computed top size
	 */
	public float getTop() {
		// A positive size of at most 1 is reported as 1, e.g. 0.4 gives 1. Zero and negative sizes
		// pass through. The other float getters do the same.
		if (top > 0f && top <= 1f) {
			return 1f;
		}
		return top;

	}

	// 获得绝对值
	public int resolveValue(int unitWidth, int unitType, int auto, int extraSpace, int def) {
		// unitType 1 keeps unitWidth, 0 takes auto, 2 takes def and 3 is a percentage of
		// extraSpace. Any other type throws IllegalStateException.
		int value = unitWidth;

		if (unitType == 0) {
			value = auto;
		} else if (unitType == 2) {
			value = def;
		} else if (unitType == 3) {
			// Multiplying before dividing keeps precision. The division truncates: extraSpace 199
			// and unitWidth 25 give 49.
			value = (extraSpace * unitWidth) / 100;
		} else if (unitType != 1) {
			throw new IllegalStateException();
		}
		return value;
	}

	/**
	 * Sets the top size in pixels.
	 * 
	 * @param top
	 *            The top size to set
	 */
	public void setTop(float top) {
		this.top = (top * TinyContext.ratio);
	}

	public void setIntLeft(int w) {
		intLeft = w;
	}

	/**
	 * Returns the right size in pixels.
	 * 
	 * @return The right size
	 */
	public float getRight() {
		if (right > 0f && right <= 1f) {
			return 1f;
		}
		return right;
	}

	/**
	 * Sets the right size in pixels.
	 * 
	 * @param right
	 *            The right size to set
	 */
	public void setRight(float right) {
		this.right = (right * TinyContext.ratio);
	}

	public void setIntTop(int h) {
		intTop = h;
	}

	/**
	 * Returns the bottom size in pixels.
	 * 
	 * @return The bottom size
	 */
	public float getBottom() {
		if (bottom > 0f && bottom <= 1f) {
			return 1f;
		}
		return bottom;
	}

	/**
	 * Sets the bottom size in pixels.
	 * 
	 * @param bottom
	 *            The bottom size to set
	 */
	public void setBottom(float bottom) {
		this.bottom = (bottom * TinyContext.ratio);
	}

	public void setIntRight(int w) {
		intRight = w;
	}

	/**
	 * Returns the left size in pixels.
	 * 
	 * @return The left size
	 */
	public float getLeft() {
		if (left > 0f && left <= 1f) {
			return 1f;
		}
		return left;
	}

	/**
	 * Sets the left size in pixels.
	 * 
	 * @param left
	 *            The left size to set
	 */
	public void setLeft(float left) {
		this.left = (left * TinyContext.ratio);
	}

	public void setIntBottom(int h) {
		intBottom = h;
	}

	public int getIntLeft() {
		return intLeft;
	}

	public int getIntTop() {
		return intTop;
	}

	public int getIntRight() {
		return intRight;
	}

	public int getIntBottom() {
		return intBottom;
	}

	/**
	 * The value of uniform insets: the largest side.
	 */
	public float getValue() {
		return Math.max(Math.max(getTop(), getBottom()), Math.max(getLeft(), getRight()));
	}

	@Override
	public String toString() {
		// Prints the stored floats in top, bottom, right, left order, without the getters'
		// rounding up to 1.
		return "[" + top + "," + bottom + "," + right + "," + left + "]";
	}
}
