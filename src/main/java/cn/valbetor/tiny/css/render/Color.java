/*
 * Immutable colour that packs alpha, red, green and blue into one int, with named constants for
 * common colours. There are three ways to build one: from channel values, from a string via
 * parse(), or from an integer system property via parseOrDefault and parseOrNull. parse() accepts
 * a fixed set of names and hexadecimal forms of 3, 4, 6 or 8 digits. The getters unpack each
 * channel by shifting and masking the stored int.
 */
package cn.valbetor.tiny.css.render;

import java.util.HashMap;
import java.util.Locale;

/**
 * ARGB colour packed in one int. argb is set only in constructors, so instances can be shared as
 * constants.
 */
public class Color {

	public static final Color WHITE = new Color(255, 255, 255);
	/**
	 * Each alias refers to the same object as its constant, so == holds between them.
	 */
	public static final Color WHITE_ALIAS = WHITE;

	public static final Color LIGHT_GRAY = new Color(192, 192, 192);
	public static final Color LIGHT_GRAY_ALIAS = LIGHT_GRAY;

	public static final Color GRAY = new Color(128, 128, 128);
	public static final Color GRAY_ALIAS = GRAY;

	public static final Color DARK_GRAY = new Color(64, 64, 64);
	public static final Color DARK_GRAY_ALIAS = DARK_GRAY;

	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color BLACK_ALIAS = BLACK;

	public static final Color RED = new Color(255, 0, 0);
	public static final Color RED_ALIAS = RED;

	public static final Color PINK = new Color(255, 175, 175);
	public static final Color PINK_ALIAS = PINK;

	public static final Color ORANGE = new Color(255, 200, 0);
	public static final Color ORANGE_ALIAS = ORANGE;

	public static final Color YELLOW = new Color(255, 255, 0);
	public static final Color YELLOW_ALIAS = YELLOW;

	public static final Color GREEN = new Color(0, 255, 0);
	public static final Color GREEN_ALIAS = GREEN;

	public static final Color MAGENTA = new Color(255, 0, 255);
	public static final Color MAGENTA_ALIAS = MAGENTA;

	public static final Color CYAN = new Color(0, 255, 255);
	public static final Color CYAN_ALIAS = CYAN;

	public static final Color BLUE = new Color(0, 0, 255);
	public static final Color BLUE_ALIAS = BLUE;

	/**
	 * Black channels with alpha 0; its argb is 0.
	 */
	public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	/**
	 * The top byte is always forced to 0xFF, so any alpha in rgb is ignored.
	 */
	public Color(int rgb) {
		// e.g. rgb 0x336699 gives argb 0xFF336699.
		argb = 0xFF000000 | rgb;
	}

	/**
	 * Always opaque: alpha is 255.
	 */
	public Color(int red, int green, int blue) {
		this(red, green, blue, 255);
	}

	public Color(int red, int green, int blue, int alpha) {
		// Each channel keeps only its low 8 bits, so 256 becomes 0 and -1 becomes 255.
		argb = ((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF) << 0);
	}

	/**
	 * Must stay above the static block so the map exists when the block fills it. The colour
	 * constants above are also initialised by then.
	 */
	private static final HashMap NAMED_COLORS = new HashMap();

	private int argb;
	static {
		// Keys must be lower case because parse lowercases names before the lookup. "transparent"
		// maps to the only constant with alpha 0.
		NAMED_COLORS.put("black", BLACK_ALIAS);
		NAMED_COLORS.put("darkgray", DARK_GRAY_ALIAS);
		NAMED_COLORS.put("gray", GRAY_ALIAS);
		NAMED_COLORS.put("lightgray", LIGHT_GRAY_ALIAS);
		NAMED_COLORS.put("white", WHITE_ALIAS);
		NAMED_COLORS.put("red", RED_ALIAS);
		NAMED_COLORS.put("green", GREEN_ALIAS);
		NAMED_COLORS.put("blue", BLUE_ALIAS);
		NAMED_COLORS.put("yellow", YELLOW_ALIAS);
		NAMED_COLORS.put("cyan", CYAN_ALIAS);
		NAMED_COLORS.put("magenta", MAGENTA_ALIAS);
		NAMED_COLORS.put("orange", ORANGE_ALIAS);
		NAMED_COLORS.put("pink", PINK_ALIAS);
		NAMED_COLORS.put("transparent", TRANSPARENT);
	}

	/**
	 * Parses a color string into a RGB color instance.
	 * 
	 * @param value
	 *            the RGB color encoded as string.
	 * @return a RGB color instance.
	 * @exception IllegalArgumentException
	 *                if the rgb string is no valid RGB color strings.
	 */
	public static Color parse(String value) throws NumberFormatException {
		// Holds the digits without their prefix and is used only to count them.
		String v;
		// The "0x" test must stay before the plain "0" test, since "0x..." also starts with "0".
		if (value.startsWith("#"))
			v = value.substring(1);
		else if (value.toLowerCase().startsWith("0x"))
			v = value.substring(2);
		else if (value.startsWith("0"))
			v = value.substring(1);
		else {
			// Names match case-insensitively with Locale.US, e.g. "Red" gives RED. Unknown names
			// throw IllegalArgumentException.
			Color named = (Color) NAMED_COLORS.get(value
					.toLowerCase(Locale.US));
			// A name returns the shared constant, never a new instance.
			if (named != null)
				return named;
			else
				throw new IllegalArgumentException("Unknown color");
		}

		Integer i = null;
		// The whole string, prefix included, is decoded. Long.decode() reads "#" and "0x" as
		// hexadecimal and throws NumberFormatException on bad digits.
		long value1 = Long.decode(value);
		Color col = null;
		i = 0;
		// The digit count after the prefix picks the format. Any count other than 3, 4, 6 or 8
		// throws.
		if (v.length() == 6) {
			// Casting keeps the low 32 bits, which hold the whole colour here, e.g. "#336699"
			// gives red 0x33 = 51, green 0x66 = 102 and blue 0x99 = 153.
			i = (int) value1;
			col = new Color(((i.intValue() >> 16) & 255), (i.intValue() >> 8)
					& 255, (i.intValue() & 255));
		} else if (v.length() == 3) { // abc -> aabbcc for your convenience
			i = (int) value1;
			int r = i.intValue() >> 8 & 0xF;
			int g = i.intValue() >> 4 & 0xF;
			int b = i.intValue() & 0xF;
			// Each 4-bit digit is doubled into a byte: for "#abc", r = 0xA and r + (r << 4) = 0xAA
			// = 170.
			col = new Color((r + (r << 4)), (g + (g << 4)), (b + (b << 4)));
		} else if (v.length() == 4) { // argb -> aarrggbb
			i = (int) value1;
			int a = i.intValue() >> 12 & 0xF;
			int r = i.intValue() >> 8 & 0xF;
			int g = i.intValue() >> 4 & 0xF;
			int b = i.intValue() & 0xF;
			// Same doubling with alpha as the first digit, e.g. "#8f00" gives alpha 0x88 and red
			// 0xFF.
			col = new Color((r + (r << 4)), (g + (g << 4)), (b + (b << 4)),
					(a + (a << 4)));
		} else if (v.length() == 8) { // aarrggbb format
			// Alpha comes from the top byte, e.g. "#80ff0000" is red with alpha 128.
			col = new Color(((int) (value1 >> 16) & 255), ((int) (value1 >> 8) & 255), ((int) (value1 & 255)), ((int) (value1 >> 24) & 255));
		} else {
			// e.g. "#12345" has five digits and ends here, even though Long.decode accepted it.
			throw new IllegalArgumentException("Unknown color");
		}

		// Every digit form yields a new instance, unlike names.
		return col;
	}

	/**
	 * Reads the system property named by the given string as an integer RGB
	 * color. If there is no such property, the default color is returned.
	 * 
	 * @param value
	 *            The name of the system property.
	 * @param def
	 *            The fallback default color.
	 * @return The color from the property, or the default color.
	 */
	public static Color parseOrDefault(String value, Color def) {

		Integer i = null;
		// Reads the system property named by value. The result is null if the property is missing
		// or not an integer.
		i = Integer.getInteger(value);

		if (i != null) {
			// e.g. a property value of 16711680 (0xFF0000) yields opaque red.
			int col = i.intValue();

			// Any alpha in the property value is dropped, because the three-argument constructor
			// makes the colour opaque.
			def = new Color(((col >> 16) & 255), (col >> 8) & 255,
					(col & 255));
		}

		// def comes back untouched when no property applies, which is how parseOrNull gets null.
		return def;
	}

	/**
	 * Like parseOrDefault(), but returns null if there is no such property.
	 * 
	 * @param value
	 *            The name of the system property.
	 * @return The color from the property, or null.
	 */
	public static Color parseOrNull(String value) {
		return parseOrDefault(value, null);
	}

	public int getArgb() {
		return argb;
	}

	public int getRed() {
		// e.g. argb 0x80FF0000 gives red 255.
		return ((getArgb() >> 16) & 255);
	}

	public int getGreen() {
		return ((getArgb() >> 8) & 255);
	}

	public int getBlue() {
		return ((getArgb() >> 0) & 255);
	}

	public int getAlpha() {
		// argb is signed, but masking after the shift keeps alpha in 0 to 255, e.g. 0x80FF0000
		// gives 128 rather than a negative number.
		return ((getArgb() >> 24) & 255);
	}
}
