/*
 * When run, gives the button a GestureDetector built with the given context, whose callbacks go to
 * a ButtonGestureListener for that button.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.GestureDetector;

class ButtonGestureInitializer implements Runnable {
	final Button button;
	private final Context context;

	ButtonGestureInitializer(Button button, Context context) {
		this.button = button;
		this.context = context;
	}

	@Override
	public void run() {
		button.gestureDetector = new GestureDetector(context,
				new ButtonGestureListener(button));
	}
}
