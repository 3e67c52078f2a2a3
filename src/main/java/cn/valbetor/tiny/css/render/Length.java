/*
 * A length parsed from text: a trailing '%' makes a PERCENT value kept as written, and anything
 * else a PX value times TinyContext.ratio. With ratio 1.5, "10" gives 15.0 and "50 %" gives 50.0
 * percent. The no-arg form is AUTO with UNSET.
 */
package cn.valbetor.tiny.css.render;

import cn.valbetor.tiny.TinyContext;

public class Length {

	public static final int AUTO = -1;// 自动
	public static final int PX = 1;// 绝对
	public static final int PERCENT = 2;// 相对于父容器的百分比长度
	public static final int UNSET = -999999;// 未设定

	public final int unit;
	public float value;

	public Length() {
		unit = AUTO;
		value = UNSET;
	}

	public Length(String input) throws IndexOutOfBoundsException, NumberFormatException {

		input = input.trim();
		int length = input.length();
		// Blank input throws IndexOutOfBoundsException here, and a suffix such as "px" makes
		// parseFloat throw NumberFormatException.
		char lst = input.charAt(length - 1);
		if (lst == '%') {
			unit = PERCENT;
			length--;
			input = input.substring(0, length).trim();
		} else {
			unit = PX;
		}
		if (unit == PX) {
			value = Float.parseFloat(input) * TinyContext.ratio;
		} else {
			value = Float.parseFloat(input);
		}

	}

	@Override
	public String toString() {
		if (unit == PERCENT) {
			return value + "%";
		} else {
			return "" + value;
		}
	}
}
