/*
 * Horizontally scrolling box. The constructor posts a HorizontalBoxInitializer to the handler,
 * child add and remove calls go to contentView instead of this view, and scrollTo moves
 * scrollView.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.View;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class HSBox extends CBox implements ScrollListener {

	private static final String TAG ="HSBox";
	NestableHorizontalScrollView scrollView;

	public HSBox(Context context, TmlElement element) {
		super(context, element);
		 handler.post(new HorizontalBoxInitializer(this,  context,  element));
	}

	@Override
	public void onScroll(View view, int viewSize, int scroll, int scrollRange, int overScroll) {
		 if(element!=null){
			 element.onscroll(viewSize,scroll,scrollRange,overScroll);
		 }
		
	}

	@Override
	public void addBox(Box view) {
		 contentView.addBox(view);
	}

	@Override
	public void addBox(Box view, int index) {
		contentView.addBox(view,index);
	}

	@Override
	public void removeBox(Box view) {
		contentView.removeBox(view);
	}

	@Override
	public void scrollTo(int x, int y) {
		this.scrollView.scrollTo(x, y);
	}

}
