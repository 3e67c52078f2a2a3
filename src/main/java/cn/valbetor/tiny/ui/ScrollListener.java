/*
 * Single callback; the implementer gets the scrolling view and four ints measured along its scroll
 * axis.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

/**
 * Told of each scroll step of a scroll view: its size along the scroll axis, its scroll position,
 * its scroll range and its overscroll offset.
 */
public interface ScrollListener {
	public void onScroll(View view,int viewSize,int scroll,int scrollRange,int overScroll);
}
