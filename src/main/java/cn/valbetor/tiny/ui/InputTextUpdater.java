/*
 * Replaces the input's text from code without notifying the element, moving the cursor by the
 * change in length.
 */
package cn.valbetor.tiny.ui;

class InputTextUpdater implements Runnable {

	final Input input;
	private final String text;

	InputTextUpdater(Input input, String text) {
		this.input = input;
		this.text = text;
	}

	@Override
	public void run() {

		// The cursor shifts by the length difference and is clamped to 0 and, unless it is -1, to
		// maxLength: cursor 3, old 5 chars, new 8 gives 6.
		input.cursorPosition += (text.length() - input.editText.getText().length());
		if (input.cursorPosition < 0) {
		    input.cursorPosition = 0;
		}
		if(input.maxLength != -1 && input.cursorPosition > input.maxLength) {
		    input.cursorPosition = input.maxLength;
		}
		
		// 更新文本时先移除侦听器，避免触发onTextChange
		input.editText.removeTextChangedListener(input.inputListener);
		input.editText.getText().clear();
		input.editText.getText().insert(0, text);
		input.editText.addTextChangedListener(input.inputListener);
		
		input.editText.setSelection(input.cursorPosition);
		
	}
}
