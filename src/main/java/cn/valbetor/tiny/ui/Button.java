/*
 * Label that keeps touches for itself: a ButtonGestureInitializer is posted on the element's
 * handler at construction, and every touch event goes to gestureDetector.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

/**
 * gestureDetector is never assigned in this class, and onTouchEvent needs it non-null.
 */
public class Button extends Label {

	GestureDetector gestureDetector;
	protected boolean handled=false;
	private float downX;
	private float downY;
	

	public Button(Context context, TmlElement element) {
		super(context, element);	
		handler.post(new ButtonGestureInitializer(this,context));
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Claiming ACTION_DOWN sends this gesture to onTouchEvent instead of to the children.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.gestureDetector.onTouchEvent(event);
	}
}
