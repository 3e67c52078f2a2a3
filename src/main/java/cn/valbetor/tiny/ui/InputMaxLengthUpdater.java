/*
 * When run, stores the new maxLength on the input and replaces all the field's filters with one
 * length filter of that size.
 */
package cn.valbetor.tiny.ui;

import android.text.InputFilter;

class InputMaxLengthUpdater implements Runnable {

	final Input input;
	private final int maxLength;

	InputMaxLengthUpdater(Input input, int maxLength) {
		this.input = input;
		this.maxLength = maxLength;
	}

	@Override
	public void run() {
	    input.maxLength = maxLength;
	    input.editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
	}
}
