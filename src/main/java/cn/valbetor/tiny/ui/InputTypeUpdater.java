/*
 * When run, switches the text field's input type by name: password gives masked text, digital the
 * phone-number keyboard, and any other value plain text. Afterwards the cursor is put at the end
 * of the text.
 */
package cn.valbetor.tiny.ui;

import android.text.InputType;

class InputTypeUpdater implements Runnable {

	final Input input;
	private final String type;

	InputTypeUpdater(Input input, String type) {
		this.input = input;
		this.type = type;
	}

	@Override
	public void run() {
		// 类型为password
		if ("password".equals(type)) {
			input.editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// 类型为digital
		else if ("digital".equals(type)) {
			input.editText.setInputType(InputType.TYPE_CLASS_PHONE);
		}else{
			input.editText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		input.editText.setSelection(input.editText.getText().length());
	}
}
