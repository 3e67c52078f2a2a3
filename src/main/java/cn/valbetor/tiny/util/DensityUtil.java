/*
 * Each method reads the context's DisplayMetrics at call time, and scaleTextSize only calls
 * pxToSp. At density 2, scale(8) gives 16 px; at scaledDensity 1.5, 30 px gives 20 sp.
 */
package cn.valbetor.tiny.util;

import android.content.Context;

/**
 * Converts between dp, px and sp with the display metrics of a context.
 */
public class DensityUtil {

	/** dp -> px */
	public static float scale(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/** px -> sp, for TextView.setTextSize */
	public static float pxToSp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}

	/** a font size in px, as Font holds it, -> the sp a TextView takes */
	public static float scaleTextSize(Context context, float size) {
		return pxToSp(context, size);
	}
}
