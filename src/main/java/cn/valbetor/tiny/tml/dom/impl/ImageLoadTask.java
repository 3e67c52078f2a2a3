/*
 * Runnable that hands an image element's src text to the context for loading, so the load can be
 * queued instead of run inside setAttribute.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.TinyContext;

import java.net.URI;
import java.net.URISyntaxException;

class ImageLoadTask implements Runnable {
	final TmlImageElement element;
	private final String url;
	private final TinyContext context;

	ImageLoadTask(TmlImageElement element, String url, TinyContext context) {
		this.element = element;
		this.url = url;
		this.context = context;
	}

	@Override
	public void run() {

		try {
			// Null or empty URLs skip loading; a malformed URL only prints its stack trace.
			if(url != null && !url.equals("")){
				context.loadImage(new URI(url), element);
			}
			
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

	}
}
