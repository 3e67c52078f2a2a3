/*
 * Worker thread that resolves a stylesheet URI against its element's document base URI. It queues
 * a GET at resource priority, and StyleRequestListener handles the response.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.tml.dom.Element;

import java.net.URI;

class StyleSheetLoader extends Thread {
	final TinyContext context;
	private final URI uri;
	private final Element node;

	StyleSheetLoader(TinyContext context, Element node, URI uri) {
		this.context = context;
		this.node = node;
		this.uri = uri;
	}

	public void run() {
		try {
			URI url = node.getOwnerDocument().getBaseURI().resolve(uri);
			Request request = new Request(url.toURL().toString(), context.netClient);
			request.method = Request.GET;
			request.priority = Request.RES;
			// Unlike the other loaders here, this request is marked serialize and is also handed
			// to its listener.
			request.serialize = true;
			request.addListener(new StyleRequestListener(this, request, node));
			context.netClient.sendPacket(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
