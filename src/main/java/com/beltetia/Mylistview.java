/*
 * ListView with only the layout-inflation constructor; its two public static floats are one shared
 * pair for the whole process, written and read directly by other classes.
 */
package com.beltetia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView of demo_listview. ListEmbed keeps the last drag distance in scroll, MyAdapter the
 * map header's first height in MapHeightAtThisTime.
 */
public class Mylistview extends ListView {
	public static float scroll;
	public static float MapHeightAtThisTime;

	public Mylistview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
