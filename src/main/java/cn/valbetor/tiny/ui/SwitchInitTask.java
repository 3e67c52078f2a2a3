/*
 * Runnable that creates the wrapper's inner android.widget.Switch with OFF and ON labels, makes
 * the wrapper its checked-change listener, adds it as a child and applies the element's initial
 * value.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;

class SwitchInitTask implements Runnable {

	private final Context context;
	final Switch switchView;
	SwitchInitTask(Switch switchView, Context context) {
		this.switchView = switchView;
		this.context = context;
	}

	@Override
	public void run() {
		switchView.switchView = new android.widget.Switch(context);
		switchView.switchView.setTextOff("OFF");
		switchView.switchView.setTextOn("ON");
		switchView.switchView.setOnCheckedChangeListener(switchView);
		switchView.addView(switchView.switchView);

		String value = switchView.element.getAttribute("value");
		// Only a value of exactly "1" checks it; any other value or none leaves it unchecked.
		if(value!=null&&value.equals("1")){
			switchView.switchView.setChecked(true);
		}
		
	}
}
