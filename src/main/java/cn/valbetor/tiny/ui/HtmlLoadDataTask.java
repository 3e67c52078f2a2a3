package cn.valbetor.tiny.ui;

class HtmlLoadDataTask implements Runnable {

	final HtmlView view;
	private final String html;
	
	HtmlLoadDataTask(HtmlView view, String html) {
		this.view = view;
		this.html = html;
	}
	
	@Override
	public void run() {
		// The charset is in the MIME type for decoding. A null encoding means the data is not
		// base64.
		view.webView.loadData(html, "text/html;charset=UTF-8", null);
	}
	
}
