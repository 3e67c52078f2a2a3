/*
 * When run, creates the HtmlView's WebView with UTF-8 as the default text encoding and JavaScript
 * on, routes link navigation through HtmlWebViewClient, loads the element's url attribute if
 * present, and adds the WebView to the view.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.webkit.WebView;

class HtmlViewInitializer implements Runnable {

	final HtmlView view;
	private final Context context;
	
	HtmlViewInitializer(HtmlView view, Context context) {
		this.view = view;
		this.context = context;
	}
		
	@Override
	public void run() {
		view.webView = new WebView(context);
		view.webView.getSettings().setDefaultTextEncodingName("UTF-8");
		view.webView.getSettings().setJavaScriptEnabled(true);
		
		view.webView.setWebViewClient(new HtmlWebViewClient(this));
		if ( view.element.getAttribute("url") != null ) {
			view.webView.loadUrl(view.element.getAttribute("url")); 
		}
		view.addView(view.webView);
	}
}
