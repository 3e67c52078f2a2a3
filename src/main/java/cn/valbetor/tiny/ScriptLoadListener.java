/*
 * Stores a downloaded script's text on its script element and records through the element's ready
 * state whether loading succeeded or failed.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.impl.TmlScriptElement;

class ScriptLoadListener implements RequestListener {
	final ScriptLoader loader;
	private final TmlScriptElement node;

	ScriptLoadListener(ScriptLoader loader, TmlScriptElement node) {
		this.loader = loader;
		this.node = node;
	}

	public void onData(Object response) {
	}

	public void onData(byte[] response) {
		// Decoded with the platform default charset; the text is set before the ready state, so a
		// reader that sees success finds the source in place.
		String text = new String(response);
		node.setNodeValue(text);
		// SRC_READY_SUCCESS is set on success and SRC_READY_FAIL on error, so the element records the
		// outcome either way.
		node.setSrcReady(TmlScriptElement.SRC_READY_SUCCESS);
	}

	public void onError(Object code, Object... messages) {
		node.setSrcReady(TmlScriptElement.SRC_READY_FAIL);
		TinyLog.e("TinyContext", "imageLoad error:" + code);
	}

	public void onProgress(long length) {
	}

	public void onTransferred(long progress, long length) {
	}

}
