/*
 * Runnable that shows msg as a short toast through the TinyContext's Android context, which needs
 * a thread with a looper such as the main one.
 */
package cn.valbetor.tiny;

import android.widget.Toast;

class ToastTask implements Runnable {
	final TinyContext context;
	private final String msg;

	ToastTask(TinyContext context, String msg) {
		this.context = context;
		this.msg = msg;
	}

	public void run() {
		Toast.makeText(context.context, msg, Toast.LENGTH_SHORT).show();
	}
}
