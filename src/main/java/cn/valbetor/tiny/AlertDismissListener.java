/*
 * Confirm-button handler that dismisses the context's shared alert dialog, ignoring which button
 * fired it.
 */
package cn.valbetor.tiny;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener {
	final TinyContext context;

	AlertDismissListener(TinyContext context) {
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		context.alertDialog.dismiss();

	}
}
