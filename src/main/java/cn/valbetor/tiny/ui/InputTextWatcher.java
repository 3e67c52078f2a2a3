/*
 * Reports each edit to the element: it stores the text as the element's value, records the cursor
 * on the input, then passes onTextChange the start and net length change, e.g. 2 chars replaced by
 * 5 gives 3.
 */
package cn.valbetor.tiny.ui;

import android.text.Editable;
import android.text.TextWatcher;

import cn.valbetor.tiny.tml.dom.impl.TmlTextInputElement;

class InputTextWatcher implements TextWatcher {
	
	final Input input;
	
	InputTextWatcher(Input input) {
		this.input = input;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		((TmlTextInputElement) input.element).setValue(s.toString());

		input.cursorPosition = input.editText.getSelectionStart();
		// 通知Element文本变化
		input.element.onTextChange(s.toString(), start, count - before);
	}
}
