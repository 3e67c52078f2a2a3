/*
 * Runnable that puts a message into the TinyContext's one shared alertDialog and shows it, so each
 * run reuses the same dialog.
 */
package cn.valbetor.tiny;

class AlertMessageTask implements Runnable {
	final TinyContext context;
	private final String msg;

	AlertMessageTask(TinyContext context, String msg) {
		this.context = context;
		this.msg = msg;
	}

	public void run() {
		context.alertDialog.setMessage(msg);
		context.alertDialog.show();
	}
}
