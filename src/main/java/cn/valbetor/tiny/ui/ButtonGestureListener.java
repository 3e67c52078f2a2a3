/*
 * Turns gestures on a button into element calls: a press reports touch-down, and a single tap up
 * or a double tap fires the click unless the disable attribute equals "true".
 */
package cn.valbetor.tiny.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ButtonGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final Button button;
	
	ButtonGestureListener(Button button) {
		this.button = button;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		if(button.element.getAttribute("disable") != null && button.element.getAttribute("disable").equals("true"))
		{
		    return false;
		}
		
		button.element.onclick(event);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		button.element.onTouchDown();
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		if(button.element.getAttribute("disable") != null && button.element.getAttribute("disable").equals("true"))
		{
		    return false;
		}
		
		// A single tap reports touch-up before the click; a double tap clicks without touch-up.
		button.element.onTouchUp();
		button.element.onclick(event);
		return true;
	}
	
}
