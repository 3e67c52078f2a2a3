/*
 * Box whose children are kept in a scrolling content view. addBox and removeBox go to contentView,
 * while scroll view setup and scrollTo are posted to the handler. As the ScrollListener, it
 * forwards scroll reports to its element.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.View;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class VSBox extends CBox implements ScrollListener {

	private static final String TAG = "VSBox";
	
	NestableScrollView scrollView;
	
	public boolean autoScroll = false;
	
	public VSBox(Context context, TmlElement element)
	{
		super(context, element);
		
		// Posted, so the scroll view is set up after this constructor returns.
		handler.post(new ScrollViewInitTask(this, context, element));
	}
	
	@Override
	public void onScroll(View view, int viewSize, int scroll, int scrollRange, int overScroll)
	{
		if(element != null)
		{
			// Offsets are divided by TinyContext.ratio before they reach the element. With a ratio
			// of 2, scroll = 400 is reported as 200.
			element.onscroll((int)(viewSize / TinyContext.ratio), (int)(scroll / TinyContext.ratio), (int)(scrollRange / TinyContext.ratio), (int)(overScroll / TinyContext.ratio));
		}
	}
	
	@Override
	public void addBox(Box view)
	{
		contentView.addBox(view);
	}
	
	@Override
	public void addBox(Box view, int pos)
	{
		contentView.addBox(view, pos);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void removeBox(Box vbox)
	{
		contentView.removeBox(vbox);
	}

	@Override
	public void scrollTo(int offx, int offy) {
		
		// Deferred to a posted task; nothing scrolls during this call.
		handler.post(new SmoothScrollTask(this, offx, offy));
		
	}
	
}
