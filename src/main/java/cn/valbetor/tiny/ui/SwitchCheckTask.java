/*
 * Runnable that, when run, sets the checked state of the wrapper's inner android.widget.Switch.
 */
package cn.valbetor.tiny.ui;

class SwitchCheckTask implements Runnable {

	private final boolean checked;
	final  Switch switchView;

	SwitchCheckTask(Switch switchView, boolean checked) {
		this.switchView = switchView;
		this.checked = checked;
	}

	@Override
	public void run() {
		switchView.switchView.setChecked(checked);
	}

}
