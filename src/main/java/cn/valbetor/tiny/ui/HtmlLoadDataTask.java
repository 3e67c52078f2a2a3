package cn.valbetor.tiny.ui;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

class HtmlLoadDataTask implements Runnable {

	final HtmlView view;
	private final String html;
	
	HtmlLoadDataTask(HtmlView view, String html) {
		this.view = view;
		this.html = html;
	}
	
	@Override
	public void run() {
		// The charset is in the MIME type for decoding. The markup goes as base64, so a '#' or '%'
		// in it is not read as part of a URL.
		view.webView.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
				"text/html;charset=UTF-8", "base64");
	}
	
}
