/*
 * A thread that fetches one image for a TmlImageElement. run() resolves the src URI against the
 * owner document's base URI, builds a GET request with image priority, registers itself as its
 * listener and hands it to the NetClient. The byte-array onData callback decodes the body into a
 * Bitmap for the element. Errors are only logged, and the other callbacks do nothing.
 */
package cn.valbetor.tiny;

import android.graphics.BitmapFactory;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.impl.TmlImageElement;

import java.net.URI;

/**
 * 加载img图片：按文档地址解析src，取得的数据解码后交给元素
 */
class ImageLoadTask extends Thread implements RequestListener {
	final TinyContext context;
	private final URI uri;
	private final TmlImageElement node;

	ImageLoadTask(TinyContext context, TmlImageElement node, URI uri) {
		this.context = context;
		this.uri = uri;
		this.node = node;
	}

	public void run() {
		try {
			URI url = node.getOwnerDocument().getBaseURI().resolve(uri);
			Request request = new Request(url.toString(), context.netClient);
			request.method = Request.GET;
			request.priority = Request.RES_IMAGE;
			request.addListener(this);
			context.netClient.sendPacket(request);
		} catch (Exception e) {
			// Any failure while resolving or sending is printed, and the task ends without a
			// request.
			e.printStackTrace();
		}
	}

	public void onData(Object response) {
	}

	public void onData(byte[] response) {
		// BitmapFactory returns null for data it cannot decode, and setBitmap then receives that
		// null.
		node.setBitmap(BitmapFactory.decodeByteArray(response, 0, response.length));
	}

	public void onError(Object code, Object... messages) {
		TinyLog.e("TinyContext", "loadImage error:" + code);
	}

	public void onProgress(long length) {
	}

	public void onTransferred(long progress, long length) {
	}
}
