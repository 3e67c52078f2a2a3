/*
 * Each run builds a fresh confirm dialog, stores it in the TinyContext's confirmDialog field,
 * replacing any earlier one, and shows it.
 */
package cn.valbetor.tiny;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.mozilla.javascript.Function;

/**
 * 确认框：点击“确认”时在当前文档中调用callback，“取消”只关闭对话框
 */
class ConfirmDialogTask implements Runnable {
	final TinyContext context;
	private final String msg;
	private final Function callback;

	ConfirmDialogTask(TinyContext context, String msg, Function callback) {
		this.context = context;
		this.msg = msg;
		this.callback = callback;
	}

	public void run() {
		AlertDialog.Builder confirm = new AlertDialog.Builder(context.context);
		confirm.setTitle("提示");
		confirm.setMessage(msg);
		confirm.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Both are checked when the button is clicked, not when the dialog is built. With
				// a null callback or no current document, the button only closes the dialog.
				if (callback != null && context.curDocument != null) {
					// The callback runs through the current document's script executor with an
					// empty argument array.
					context.curDocument.getScriptExecutor().call(callback, new Object[0]);
				}
			}
		});
		confirm.setNegativeButton("取消", null);
		context.confirmDialog = confirm.create();
		context.confirmDialog.show();
	}
}
