/*
 * When the keyboard's Done action fires, hides the soft keyboard and clears focus from the input's
 * text field, which makes the focus listener report blur; other actions return false so default
 * handling applies.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class InputEditorActionListener implements TextView.OnEditorActionListener {
	
	final Input input;
	
	InputEditorActionListener(Input input) {
		this.input = input;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		boolean result = false;
		// 判断actionId是否为完成按钮
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager inputManager = (InputMethodManager) v
					.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// 去失去焦点
			input.editText.clearFocus();
			result = true;
		}
		return result;
	}
	
}
