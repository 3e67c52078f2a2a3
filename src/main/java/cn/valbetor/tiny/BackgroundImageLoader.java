/*
 * Worker thread that resolves a background image URI against its element's document base URI. It
 * queues a GET at resource priority and passes the request itself to BackgroundImageListener, so
 * the listener can tell file sources from others.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.net.URI;

/**
 * 加载图片资源
 */
class BackgroundImageLoader extends Thread {
	final TinyContext context;
	private final URI uri;
	private final TmlElement node;

	BackgroundImageLoader(TinyContext context, TmlElement node, URI uri) {
		this.context = context;
		this.uri = uri;
		this.node = node;
	}

	public void run() {
		try {

			URI url = node.getOwnerDocument().getBaseURI().resolve(uri);
			Request request = new Request(url.toURL().toString(), context.netClient);
			request.method = Request.GET;
			request.priority = Request.RES;
			request.addListener(new BackgroundImageListener(this, request, node));
			context.netClient.sendPacket(request);
		} catch (Exception e) {
			// Resolution or URL conversion failures are only printed, and no request is sent.
			e.printStackTrace();
		}

	}
}
