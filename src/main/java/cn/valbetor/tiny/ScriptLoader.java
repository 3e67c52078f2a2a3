/*
 * Worker thread that resolves a script URI against its element's document base URI. It queues a
 * GET at resource priority, and ScriptLoadListener fills in the element when the response arrives.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.tml.dom.impl.TmlScriptElement;

import java.net.URI;

class ScriptLoader extends Thread {
	final TinyContext context;
	private final URI uri;
	private final TmlScriptElement node;

	ScriptLoader(TinyContext context, TmlScriptElement node, URI uri) {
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
			request.addListener(new ScriptLoadListener(this, node));
			context.netClient.sendPacket(request);
		} catch (Exception e) {
			// Resolution or URL conversion failures are only printed, no request is sent, and the
			// ready state is left untouched.
			e.printStackTrace();
		}
	}
}
