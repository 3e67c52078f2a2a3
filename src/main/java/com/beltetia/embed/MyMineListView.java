/*
 * ListView that asks its parent to stop intercepting whenever it checks for interception itself.
 */
package com.beltetia.embed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The list of MineListEmbed; it keeps its drags from the page's scroll views.
 */
public class MyMineListView extends ListView {

	public MyMineListView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// requestDisallowInterceptTouchEvent passes up through every ancestor, so no outer scroll
		// view can take the gesture over from the list.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
}
