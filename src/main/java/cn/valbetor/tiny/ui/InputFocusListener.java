/*
 * Relays focus changes of the text field to the element as onfocus or onblur; the cast requires
 * the element to be a TmlTextInputElement.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

import cn.valbetor.tiny.tml.dom.impl.TmlTextInputElement;

class InputFocusListener implements View.OnFocusChangeListener {
	
	final Input input;
	
	InputFocusListener(Input input) {
		this.input = input;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus == false) {
			((TmlTextInputElement) input.element).onblur();
		} else {
			((TmlTextInputElement) input.element).onfocus();
		}
	}
}
