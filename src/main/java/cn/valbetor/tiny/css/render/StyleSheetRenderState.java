/*
 * Answers the RenderState questions for one TmlElement by reading text from its CSSProperties on
 * every call, with nothing cached except the background holders kept on the element. Private
 * helpers turn text into numbers, colours, URIs, Lengths and keyword indices, and return null or
 * -1 when a value is missing or unreadable, so bad CSS falls back instead of throwing. Inherited
 * properties recurse up the parent chain until a value is found. Background, nine-patch and
 * animated backgrounds are stored on the element and start their loads through its context only
 * when first needed or when the URI changes.
 */
package cn.valbetor.tiny.css.render;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.net.URI;
import java.util.Objects;

/**
 * The RenderState of an element, read from its CSSProperties (status styles included); color,
 * font, text-align, line-height and text-shadow are inherited from the parent's state. Lengths are
 * numbers (an optional "px" is dropped) scaled by TinyContext.ratio, or percentages. Insets are made
 * as new Insets(top, right, bottom, left), the order in which the views read them back.
 */
public class StyleSheetRenderState implements RenderState {
	/**
	 * null for the root, where the inheriting getters stop.
	 */
	private final StyleSheetRenderState parent;
	private final TmlElement element;
	private final CSSProperties css;

	public StyleSheetRenderState(StyleSheetRenderState parent, TmlElement element) {
		this.parent = parent;
		this.element = element;
		// Only the reference is kept, so later changes to that CSSProperties object are seen by
		// every getter.
		css = element.getCSSProperties();
	}

	private String value(String name) {
		return css.getPropertyValue(name);
	}

	/** a number, "px" allowed; null when s is none */
	private static Float number(String s) {
		if (s == null)
			return null;
		try {
			// Every "px" is removed, so "12px" gives 12.0, while "1.5em" makes valueOf throw and
			// yields null.
			return Float.valueOf(s.replace("px", "").trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static float num(String s) {
		Float f = number(s);
		// Missing or unreadable numbers count as 0.
		return f == null ? 0 : f;
	}

	private static Color color(String s) {
		try {
			// Any failure of Color.parse, unknown names included, yields null so callers can fall
			// back.
			return s == null ? null : Color.parse(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** url(path) or path; null for none */
	private static URI uri(String s) {
		if (s == null)
			return null;
		// Strips a leading url(, a trailing ) and every quote, e.g. url('img/a.png') becomes
		// img/a.png.
		s = s.trim().replaceAll("^url\\(|\\)$|[\"']", "");
		try {
			// "none", an empty value and a string URI rejects all mean no image.
			return s.length() == 0 || s.equals("none") ? null : new URI(s);
		} catch (Exception e) {
			return null;
		}
	}

	private Length length(String name) {
		String v = value(name);
		if (v == null)
			return null;
		if (v.equals("auto"))
			return new Length();
		try {
			// Length parses the rest, e.g. "50%" or "120". If it throws, the length counts as
			// unset.
			return new Length(v.replace("px", ""));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** the index of the value among words, -1 when unset or none of them */
	private int keyword(String name, String... words) {
		String v = value(name);
		// Exact, case-sensitive match, so "Center" gives -1.
		for (int i = 0; v != null && i < words.length; i++) {
			if (words[i].equals(v))
				return i;
		}
		return -1;
	}

	private Insets insets(String name) {
		// Reads the four longhands that CSSProperties stores for margin or padding. A missing side
		// becomes 0.
		return new Insets(num(value(name + "-top")), num(value(name + "-right")),
				num(value(name + "-bottom")), num(value(name + "-left")));
	}

	/** "dx dy blur color" */
	private BoxShadow shadow(String name) {
		String v = value(name);
		if (v == null || v.equals("none"))
			return null;
		float[] n = new float[3];
		int k = 0;
		Color c = Color.BLACK;
		// Up to three numbers, scaled by ratio, fill dx, dy and blur in order, and any left over
		// are ignored. A word that parses as a colour replaces the default black, e.g. "2 3 4 red"
		// at ratio 2 gives 4, 6, 8 and red.
		for (String s : v.trim().split("\\s+")) {
			Float f = number(s);
			if (f != null && k < 3) {
				n[k++] = f * TinyContext.ratio;
			} else if (color(s) != null) {
				c = color(s);
			}
		}
		return new BoxShadow(n[0], n[1], n[2], c.getArgb());
	}

	public boolean isHighlight() {
		return false;
	}

	public Font getFont() {
		Font font = new Font();
		if (parent != null) {
			Font p = parent.getFont();
			// The parent's size is divided by ratio so that it reaches setSize in the same
			// unscaled form as a font-size value.
			font.family = p.family;
			font.style = p.style;
			font.setSize(p.getSize() / TinyContext.ratio);
		}
		// With no parent and no font-size, the Font keeps its own default size.
		Float size = number(value("font-size"));
		if (size != null)
			font.setSize(size);
		if (value("font-family") != null)
			font.family = value("font-family").replaceAll("[\"']", "");
		// bold sets STYLE_BOLD and normal resets to STYLE_NORMAL, while other weights such as 700
		// keep the inherited style.
		int weight = keyword("font-weight", "normal", "bold");
		if (weight >= 0)
			font.style = weight == 1 ? Font.STYLE_BOLD : Font.STYLE_NORMAL;
		// italic is checked last and overwrites whatever style the weight set.
		if ("italic".equals(value("font-style")))
			font.style = Font.STYLE_ITALIC;
		return font;
	}

	public int getFontBase() {
		// The size is truncated to whole units.
		return (int) getFont().getSize();
	}

	public int getBlankWidth() {
		return 0;
	}

	public Color getColor() {
		Color c = color(value("color"));
		// An unset or unreadable color comes from the nearest ancestor that has one, and is null
		// at the root.
		return c == null && parent != null ? parent.getColor() : c;
	}

	/** the four corners, top-left first, each {rx, ry}; null without border-radius */
	public float[][] getBorderRadius() {
		String v = value("border-radius");
		if (v == null)
			return null;
		// The same 1-to-4 expansion as margin, e.g. "4 8" gives 4, 8, 4, 8 around the corners,
		// each circular with rx equal to ry.
		String[] r = CSSProperties.sides(v);
		float[][] corners = new float[4][];
		for (int i = 0; i < 4; i++) {
			float x = num(r[i]) * TinyContext.ratio;
			corners[i] = new float[] { x, x };
		}
		return corners;
	}

	public Color getBackgroundColor() {
		return color(value("background-color"));
	}

	/** background-color and background-image; the image is loaded once per URI */
	public BackgroundImage getBackground() {
		Color c = getBackgroundColor();
		URI u = uri(value("background-image"));
		// With neither a colour nor an image there is no background, and any holder already on the
		// element is left as it is.
		if (c == null && u == null)
			return null;
		BackgroundImage bg = element.background;
		// A new holder and a new load come only when the image URI changes. Objects.equals treats
		// two nulls as equal, so a colour-only holder is reused.
		if (bg == null || !Objects.equals(u, bg.uri)) {
			bg = new BackgroundImage();
			bg.uri = u;
			element.background = bg;
			if (u != null)
				element.getContext().loadBakcgroundImage(u, element);
		}
		// Colour, size and position are rewritten on every call, even for a reused holder.
		bg.backgroundColor = c;
		if (value("background-size") != null)
			bg.setScaledSize((int) num(value("background-size")));
		getBackgroundPosition(bg);
		return bg;
	}

	public BackgroundImage getBackground9() {
		URI u = uri(value("background9-image"));
		if (u == null)
			return null;
		// Same reuse rule as getBackground, but for the nine-patch holder and its loader.
		if (element.background9 == null || !u.equals(element.background9.uri)) {
			element.background9 = new BackgroundImage();
			element.background9.uri = u;
			element.getContext().loadBakcground9Image(u, element);
		}
		return element.background9;
	}

	public void getBackgroundPosition(BackgroundImage image) {
		image.x = getBackgroundXPosition();
		image.y = getBackgroundYPosition();
	}

	/** "am-background: url(frames.zip) [ms per frame]" */
	public AnimatedBackground getAmBackground() {
		String v = value("am-background");
		if (v == null)
			return null;
		// Built only the first time; afterwards the stored holder is returned whatever the value
		// says now.
		if (element.amBackground == null) {
			String[] p = v.trim().split("\\s+");
			element.amBackground = new AnimatedBackground();
			// e.g. "url(run.zip) 80" sets 80 ms per frame. Without a second word, the default 100
			// stays.
			if (p.length > 1)
				element.amBackground.frameDuration = (int) num(p[1]);
			if (uri(p[0]) != null)
				element.getContext().loadAmBakcground(uri(p[0]), element);
		}
		return element.amBackground;
	}

	public Insets getMarginInsets() {
		return insets("margin");
	}

	public Insets getPaddingInsets() {
		return insets("padding");
	}

	/** "pivot: x y"; getBottom gives x, getTop y */
	public Insets getPivot() {
		String v = value("pivot");
		if (v == null)
			return null;
		// Appending " 0" lets a single value work, e.g. "10" reads as x 10 and y 0. x is passed as
		// the fourth argument and y as the first, both unscaled.
		String[] p = (v.trim() + " 0").split("\\s+");
		return new Insets(num(p[1]), 0, 0, num(p[0]));
	}

	/** border, border-top/-right/-bottom/-left ("width style color") and border-radius */
	public Border getBorder() {
		String radius = value("border-radius");
		// border-radius alone is enough to produce a Border, even with no side set.
		boolean set = radius != null;
		String[] names = { "border-top", "border-right", "border-bottom", "border-left" };
		int[] w = { Border.UNSET, Border.UNSET, Border.UNSET, Border.UNSET };
		Color[] c = { Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT };
		for (int i = 0; i < 4; i++) {
			// CSSProperties has already copied any border shorthand into these four names.
			String v = value(names[i]);
			if (v == null)
				continue;
			set = true;
			// A side that is present starts at width 1 and black, then each word may override it.
			// A number sets the scaled width rounded up, none or hidden sets 0, and a colour sets
			// the colour. e.g. "0.5 solid red" at ratio 1.5 gives ceil(0.75) = 1 and red.
			w[i] = 1;
			c[i] = Color.BLACK;
			for (String s : v.trim().split("\\s+")) {
				Float f = number(s);
				if (f != null)
					w[i] = (int) Math.ceil(f * TinyContext.ratio);
				else if (s.equals("none") || s.equals("hidden"))
					w[i] = 0;
				else if (color(s) != null)
					c[i] = color(s);
			}
		}
		if (!set)
			return null;
		Border border = new Border();
		border.topWidth = w[0];
		border.rightWidth = w[1];
		border.bottomWidth = w[2];
		border.leftWidth = w[3];
		border.topStyle = c[0];
		border.rightStyle = c[1];
		border.bottomStyle = c[2];
		border.leftStyle = c[3];
		if (radius != null) {
			String[] r = CSSProperties.sides(radius);
			// These radii are unscaled, unlike getBorderRadius, which multiplies by ratio.
			border.radius = new Insets(num(r[0]), num(r[1]), num(r[2]), num(r[3]));
		}
		return border;
	}

	public RenderSize getAnimation() {
		return null;
	}

	public BoxShadow getBoxShadow() {
		return shadow("box-shadow");
	}

	public Length getLeft() {
		// The position and size lengths are parsed again on every call, and none of them is
		// inherited.
		return length("left");
	}

	public Length getRight() {
		return length("right");
	}

	public Length getHeight() {
		return length("height");
	}

	public Length getWidth() {
		return length("width");
	}

	public Length getMaxHeight() {
		return length("max-height");
	}

	public Length getMaxWidth() {
		return length("max-width");
	}

	/** left 0, center 1, right 2; -1 unset */
	public int getTextAlign() {
		int a = keyword("text-align", "left", "center", "right");
		// An unset or unknown value comes from the nearest ancestor that has one, and is -1 at the
		// root.
		return a < 0 && parent != null ? parent.getTextAlign() : a;
	}

	/** the box's place in its parent: top 0, middle 1, bottom 2; -1 unset */
	public int getVAlign() {
		return keyword("vertical-align", "top", "middle", "bottom");
	}

	public RenderState getPreviousRenderState() {
		return parent;
	}

	public int getTextIndent(int parentWidth) {
		Length l = length("text-indent");
		if (l == null)
			return 0;
		// Percentages are of the given width, e.g. 10% of 300 gives 30. Other values are used as
		// Length holds them.
		return (int) (l.unit == Length.PERCENT ? parentWidth * l.value / 100 : l.value);
	}

	public String getTextIndentText() {
		return value("text-indent");
	}

	public Color getTextBackgroundColor() {
		return null;
	}

	public int getBackgroundYPosition() {
		return backgroundPosition(1);
	}

	public int getBackgroundXPosition() {
		return backgroundPosition(0);
	}

	private int backgroundPosition(int i) {
		String v = value("background-position");
		String[] p = v == null ? new String[0] : v.trim().split("\\s+");
		// The first word is x and the second y, each scaled and truncated, e.g. "10 20" at ratio 2
		// gives 20 and 40. A missing word or a keyword such as center gives 0.
		return p.length > i ? (int) (num(p[i]) * TinyContext.ratio) : 0;
	}

	public int getTextDecorationMask() {
		int d = keyword("text-decoration", "underline", "overline", "line-through", "blink");
		// Turns the index into one bit, e.g. line-through (index 2) gives 4, and unset gives 0.
		// The whole value must match one word, so only one decoration is recognised.
		return d < 0 ? 0 : 1 << d;
	}

	public BoxShadow getTextShadow() {
		BoxShadow s = shadow("text-shadow");
		// An explicit none also returns null from shadow, so it inherits from the parent just like
		// an unset value.
		return s == null && parent != null ? parent.getTextShadow() : s;
	}

	public int getWhiteSpace() {
		// Unset or unknown values clamp to index 0, the first keyword. The getters below follow
		// the same rule, unlike getTextAlign, which keeps -1.
		return Math.max(keyword("white-space", "normal", "nowrap", "pre"), 0);
	}

	public int getFloat() {
		return Math.max(keyword("float", "none", "left", "right"), 0);
	}

	public int getOverflowY() {
		return Math.max(keyword("overflow-y", "visible", "hidden", "scroll"), 0);
	}

	public int getOverflowX() {
		return Math.max(keyword("overflow-x", "visible", "hidden", "scroll"), 0);
	}

	public int getDisplay() {
		return Math.max(keyword("display", "block", "inline", "inline-block", "none"), 0);
	}

	/** visible 0, hidden (or display:none) 1; -1 unset */
	public int getVisibility() {
		// display:none wins, e.g. display none with visibility visible still gives 1.
		return "none".equals(value("display")) ? 1 : keyword("visibility", "visible", "hidden");
	}

	/** -1 when unset */
	public float getOpacity() {
		// An unreadable opacity counts as 0, unlike the -1 returned when it is unset.
		return value("opacity") == null ? -1 : num(value("opacity"));
	}

	/** fixed 1 (placed in the page's root panel), absolute 2 (in the parent); -1 otherwise */
	public int getPosition() {
		int p = keyword("position", "fixed", "absolute");
		// Shifts the index so that fixed gives 1 and absolute gives 2, while any other value gives
		// -1.
		return p < 0 ? -1 : p + 1;
	}

	public Length getLineHeight() {
		Length l = length("line-height");
		// Inherited like color: the nearest ancestor's line-height applies, or null at the root.
		return l == null && parent != null ? parent.getLineHeight() : l;
	}

	public int getAlignXPercent() {
		return 0;
	}

	public int getAlignYPercent() {
		return 0;
	}

	/** the box's place in its parent: left 0, center 1, right 2; -1 unset */
	public int getAlign() {
		// Reads a separate align property, independent of text-align.
		return keyword("align", "left", "center", "right");
	}

	public int getTextTransform() {
		return Math.max(keyword("text-transform", "none", "uppercase", "lowercase"), 0);
	}

	public Length getBottom() {
		return length("bottom");
	}

	public Length getTop() {
		return length("top");
	}

	public void release() {
	}

	public Color getOverlayColor() {
		return null;
	}
}
