/*
 * Decodes downloaded bytes into one bitmap, with no density scaling, and passes it to the
 * element's setBackground9Image; request errors are only logged.
 */
package cn.valbetor.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

class Background9Listener implements RequestListener {
	final Background9Loader loader;
	private final TmlElement node;

	Background9Listener(Background9Loader loader, TmlElement node) {
		this.loader = loader;
		this.node = node;
	}

	public void onData(Object response) {
	}

	public void onData(byte[] response) {
		TinyLog.i("TinyContext", "TIME background");
		try {

			// Bytes that cannot be decoded yield null, which is passed on unchanged; exceptions
			// are caught and printed.
			Bitmap bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);

			// 背景图片
			if (node != null) {
				// A null node means the bitmap is decoded and then dropped.
				node.setBackground9Image(bitmap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onError(Object code, Object... messages) {
		TinyLog.e("TinyContext", "loadBakcground9Image error:" + code);
	}

	public void onProgress(long length) {
	}

	public void onTransferred(long progress, long length) {
	}
}
