/*
 * When run, builds the scrolling content of an HSBox with scrollbars, fading edges and overscroll
 * turned off on the scroll view. Both views fill their parent, and the box itself is registered as
 * the scroll view's scroll listener.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

/**
 * Builds the view tree: HSBox, then a NestableHorizontalScrollView, then a horizontal LinearBox that
 * holds the content.
 */
class HorizontalBoxInitializer implements Runnable {
	final HSBox box;
	private final Context context;
	private final TmlElement element;
	
	HorizontalBoxInitializer(HSBox box, Context context, TmlElement element) {
		this.box = box;
		this.context = context;
		this.element = element;
	}

	@Override
	public void run() {		
		box.scrollView = new NestableHorizontalScrollView(context, element);
		box.scrollView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Fill viewport stretches the content to at least the scroll view's width when the content
		// is narrower.
		box.scrollView.setFillViewport(true);
		box.scrollView.setHorizontalScrollBarEnabled(false); // 隐藏scrollbar
		box.scrollView.setHorizontalFadingEdgeEnabled(false);
		box.scrollView.setScrollbarFadingEnabled(false);
		// 防止scview滚动到边界时,整体平移的现象
		box.scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		box.contentView = new LinearBox(context, null);
		((LinearBox) box.contentView).setOrientation(LinearBox.HORIZONTAL);
		box.contentView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));				
		// The content goes into the scroll view before the scroll view joins the box, and the
		// listener is set only once both views are in place.
		box.scrollView.addView(box.contentView);		
		box.addView(box.scrollView);
		
		// 添加滚动监听事件
		box.scrollView.setScrollListener(box);
	}
}
