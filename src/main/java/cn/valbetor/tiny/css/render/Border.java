package cn.valbetor.tiny.css.render;

public class Border {
	/**
	 * Widths stay UNSET (-1) until assigned. The side styles are Color values that default to
	 * TRANSPARENT.
	 */
	public static final int UNSET = -1;
	public static final int NONE = 0;
	public static final int SOLID = 1;
	public static final int DOUBLE = 2;

	/** 宽度 */
	public int topWidth = UNSET;
	public int rightWidth = UNSET;
	public int bottomWidth = UNSET;
	public int leftWidth = UNSET;

	/** 样式 */
	public Color topStyle = Color.TRANSPARENT;
	public Color rightStyle = Color.TRANSPARENT;
	public Color bottomStyle = Color.TRANSPARENT;
	public Color leftStyle = Color.TRANSPARENT;

	/** 圆角 */
	public Insets radius = new Insets(0, 0, 0, 0);

	/** 各边宽度，未设定的边为0 */
	public final Border widths = this;

	public float getStartWidth() {
		return Math.max(leftWidth, 0);
	}

	public float getEndWidth() {
		return Math.max(rightWidth, 0);
	}

	public float getBottomWidth() {
		return Math.max(bottomWidth, 0);
	}

}
