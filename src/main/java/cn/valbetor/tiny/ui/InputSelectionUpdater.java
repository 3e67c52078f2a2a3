/*
 * When run, selects start to end in the field; any exception, such as one for an out-of-range
 * index, is swallowed and leaves the selection unchanged.
 */
package cn.valbetor.tiny.ui;

class InputSelectionUpdater implements Runnable {

	final Input input;
	private final int start;
	private final int end;

	InputSelectionUpdater(Input input, int start, int end) {
		this.input = input;
		this.start = start;
		this.end = end;
	}

	@Override
	public void run() {
		try {
			input.editText.setSelection(start, end);
		} catch (Exception e) {

		}
	}
}
