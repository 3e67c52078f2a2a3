/*
 * Loads every link the WebView is asked to follow into that same WebView, returning true so no
 * other app handles it.
 */
package cn.valbetor.tiny.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HtmlWebViewClient extends WebViewClient {

	final HtmlViewInitializer initializer;

	HtmlWebViewClient(HtmlViewInitializer initializer) {
		
		this.initializer = initializer;
	}

	@Override  
    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		view.loadUrl(url);
        return true;  
    }
}
