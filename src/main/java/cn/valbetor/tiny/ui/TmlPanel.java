/*
 * Root box that fills its parent, hosts a whole document, and logs how long attaching, measuring,
 * layout and drawing take. attachDocument links the document and this panel both ways, then lets
 * the root element attach its views to this panel.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.dom.impl.TmlRootElement;

public class TmlPanel extends CBox{

	public boolean attached = false;
	private long attachStartTime = 0;
	private long lastMeasureTime = 0;
	private boolean debugTiming = false;
	
	public TmlPanel(Context context, TmlElement element) {
		super(context, element);
		
		// Fills the parent in both directions as a FrameLayout child.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	public void attachDocument(TmlDocument document, int width, int height)
	{
		try 
		{
			attachStartTime = System.currentTimeMillis();
			// Resets the shared Box.layoutCount each time a document is attached.
			Box.layoutCount = 0;
			
			this.document = document;
			this.document.rootPanel = this;
			
			TmlRootElement rootElement = (TmlRootElement) this.document.getDocumentElement();
			
			long start = System.currentTimeMillis();
			rootElement.attachTo(this);
			TinyLog.i("TmlElement","TIME attach view:" + (System.currentTimeMillis() - start));
		} 
		catch (Exception e)
		{
			// A failure is printed and swallowed; the document and rootPanel links set above stay
			// in place.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		long time = System.currentTimeMillis();
		super.dispatchDraw(canvas);
		TinyLog.i("TmlElement","TIME dispatchDraw:" + (System.currentTimeMillis() - time));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		long time = System.currentTimeMillis();
		// Timing only; the layout work is CBox's.
		super.onLayout(changed, l, t, r, b);
		System.out.println("TIME layout:" + (System.currentTimeMillis() - time) + " " + changed);
	}
	
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		long time = System.currentTimeMillis();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		TinyLog.i("TmlElement","==TIME measure:" + (System.currentTimeMillis() - time));
	}
}
