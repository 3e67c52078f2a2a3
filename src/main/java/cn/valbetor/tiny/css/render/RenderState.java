/*
 * Interface of getters for styling values: font, colours, background images, margin, padding and
 * pivot insets, border, shadows, Length-based sizes and offsets. It also covers int-coded settings
 * for display, alignment, float, white space, text, overflow and visibility. Each int constant
 * here is grouped under its heading, and its number suffix equals its value, so DISPLAY_3 is 3.
 * getPreviousRenderState returns another RenderState, so states can be followed as a chain. A
 * Border's widths stay -1 until set, and its getStartWidth, getEndWidth and getBottomWidth report
 * those as 0.
 */
package cn.valbetor.tiny.css.render;

public interface RenderState {

	/**
	 * FLAG_ values are distinct bits, 1 and 2, so both fit in one int with | and can be tested
	 * with &.
	 */
	public static final int FLAG_LINE_WRAP = 1;// 折行

	public static final int FLAG_RELATIVE_TO_PARENT = 2;// 相对父容器
	// display
	public static final int DISPLAY_0 = 0;
	public static final int DISPLAY_1 = 1;
	public static final int DISPLAY_2 = 2;
	public static final int DISPLAY_3 = 3;
	public static final int DISPLAY_4 = 4;
	// 水平对齐
	public static final int HORIZONTAL_ALIGN_0 = 0;
	public static final int HORIZONTAL_ALIGN_1 = 1;
	public static final int HORIZONTAL_ALIGN_2 = 2;
	// 垂直对齐
	public static final int VERTICAL_ALIGN_0 = 0;
	public static final int VERTICAL_ALIGN_1 = 1;
	public static final int VERTICAL_ALIGN_2 = 2;
	// 浮动方式
	public static final int FLOAT_0 = 0;
	public static final int FLOAT_1 = 1;
	public static final int FLOAT_2 = 2;

	// TEXT DECORATION
	public static final int TEXT_DECORATION_1 = 1;
	public static final int TEXT_DECORATION_2 = 2;
	public static final int TEXT_DECORATION_4 = 4;
	public static final int TEXT_DECORATION_8 = 8;
	// WHITE SPACE
	public static final int WHITE_SPACE_0 = 0;
	public static final int WHITE_SPACE_1 = 1;
	public static final int WHITE_SPACE_2 = 2;
	public static final int WHITE_SPACE_4 = 4;
	// TEXT ALIGN
	public static final int TEXT_ALIGN_0 = 0;
	public static final int TEXT_ALIGN_1 = 1;
	public static final int TEXT_ALIGN_2 = 2;
	public static final int TEXT_ALIGN_3 = 3;
	public static final int TEXT_ALIGN_4 = 4;
	public static final int TEXT_ALIGN_5 = 5;
	public static final int TEXT_ALIGN_6 = 6;
	// TEXT TRANSFORM
	public static final int TEXT_TRANSFORM_0 = 0;
	public static final int TEXT_TRANSFORM_1 = 1;
	public static final int TEXT_TRANSFORM_2 = 2;
	// FONT STYLE
	public static final int FONT_STYLE_0 = 0;
	public static final int FONT_STYLE_1 = 1;
	public static final int FONT_STYLE_2 = 2;
	// VISIBILITY
	public static final int VISIBILITY_0 = 0;
	public static final int VISIBILITY_1 = 1;
	public static final int VISIBILITY_2 = 2;
	public static final int VISIBILITY_3 = 3;
	// OVERFLOW
	public static final int OVERFLOW_0 = 0;

	boolean isHighlight();

	/**
	 * 得到部分字体属性
	 * 
	 * @return
	 */
	Font getFont();

	int getFontBase();

	int getBlankWidth();

	Color getColor();

	/**
	 * 渲染对象角落半径
	 * 
	 * @return
	 */
	float[][] getBorderRadius();

	/**
	 * 的背景颜色
	 * 
	 * @return
	 */
	Color getBackgroundColor();

	/**
	 * 得到背景图像
	 * 
	 * @return
	 */
	BackgroundImage getBackground();

	BackgroundImage getBackground9();

	/**
	 * 设置背景图片XY位置
	 * 
	 * @param image
	 */
	void getBackgroundPosition(BackgroundImage image);

	AnimatedBackground getAmBackground();

	// 外边距
	Insets getMarginInsets();

	// 内边距
	Insets getPaddingInsets();

	/**
	 * Insets multiplies sides by TinyContext.ratio in its four-argument constructor and setters.
	 * Its side getters report any side in (0, 1] as 1, so 0.4 reads back as 1.
	 */
	Insets getPivot();

	// 轮廓线
	Border getBorder();

	RenderSize getAnimation();

	// 阴影样式
	BoxShadow getBoxShadow();

	// 相对自己位置
	Length getLeft();

	// 相对自己位置
	Length getRight();

	/**
	 * A Length carries its unit: PX values built from text are already multiplied by
	 * TinyContext.ratio, PERCENT values are not, and the no-arg form is AUTO with value UNSET.
	 */
	Length getHeight();

	Length getWidth();

	Length getMaxHeight();

	Length getMaxWidth();

	int getTextAlign();

	int getVAlign();

	RenderState getPreviousRenderState();

	int getTextIndent(int parentWidth);

	String getTextIndentText();

	Color getTextBackgroundColor();

	int getBackgroundYPosition();

	int getBackgroundXPosition();

	/**
	 * TEXT_DECORATION_1, _2, _4 and _8 are distinct single bits, so the mask can hold several at
	 * once; test each with &.
	 */
	int getTextDecorationMask();

	BoxShadow getTextShadow();

	int getWhiteSpace();

	/**
	 * 浮动
	 * 
	 * @return
	 */
	int getFloat();

	int getOverflowY();

	int getOverflowX();

	int getDisplay();

	int getVisibility();

	/**
	 * Returned as a float, not as one of the int codes above.
	 */
	float getOpacity();

	int getPosition();

	Length getLineHeight();

	int getAlignXPercent();

	int getAlignYPercent();

	int getAlign();

	int getTextTransform();

	Length getBottom();

	Length getTop();

	void release();

	Color getOverlayColor();
}
