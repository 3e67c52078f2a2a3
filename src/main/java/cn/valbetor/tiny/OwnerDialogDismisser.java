/*
 * Runnable that dismisses the Tiny's owner dialog and clears that reference.
 */
package cn.valbetor.tiny;

class OwnerDialogDismisser implements Runnable {
	final Tiny tiny;

	OwnerDialogDismisser(Tiny tiny) {
		this.tiny = tiny;
	}

	public void run() {
		tiny.ownerDialog.dismiss();
		tiny.ownerDialog = null;
	}
}
