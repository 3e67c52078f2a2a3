/*
 * Relays focus changes of a Select's view to its SelectElement: losing focus calls onblur, gaining
 * it calls onfocus.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

import cn.valbetor.tiny.tml.dom.impl.SelectElement;

class SelectFocusListener implements View.OnFocusChangeListener {
	final Select select;

	SelectFocusListener(Select select) {
		this.select=select;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus){
			((SelectElement)this.select.element).onblur();
		}else{
			((SelectElement)this.select.element).onfocus();
		}
	}
}
