package cn.valbetor.tiny.ui;

import android.view.View;

/**
 * Places one child view inside the given left, top, right and bottom bounds.
 */
public interface ChildLayouter {
	public void layoutChild(View box,int left,int top,int right,int bottom);
}
