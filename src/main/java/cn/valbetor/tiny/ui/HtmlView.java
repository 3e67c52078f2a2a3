/*
 * Box around a WebView; construction and each loadHtml call post tasks to the handler, which runs
 * them in posting order.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.webkit.WebView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class HtmlView  extends  Box{

	WebView webView;

	public HtmlView(Context context, TmlElement element) {
		super(context,element);
	
        handler.post(new HtmlViewInitializer(this,context) );
	}
	
	public void loadHtml(String html){
		
		handler.post(new HtmlLoadDataTask(this, html));
	}
	
}
