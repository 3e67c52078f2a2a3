/*
 * CBox that redirects added and removed boxes into its contentView and hands every touch to
 * gestureDetector; a GroupBoxInitializer posted on the element's handler at construction receives
 * the box and context.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class GroupBox extends CBox {

	protected boolean intercepted = false;
	protected GestureDetector gestureDetector;

	public GroupBox(Context context, TmlElement element) {
		super(context, element);
		handler.post(new GroupBoxInitializer(this,context));
	}

	@Override
	public void addBox(Box box) {
		this.contentView.addBox(box);
	}

	@Override
	public void addBox(Box box, int index) {
		this.contentView.addBox(box, index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.gestureDetector.onTouchEvent(event);
	}

	@Override
	public void removeBox(Box box) {
		this.contentView.removeBox(box);
	}
}
