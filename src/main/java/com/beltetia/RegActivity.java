/*
 * onCreate installs the crash handler, builds a Tiny in the loginContent view and loads BASE_URL
 * plus page(), so subclasses change only page(). onBack hides the keyboard and finishes, and
 * onDestroy destroys the Tiny.
 */
package com.beltetia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.valbetor.tiny.BackListener;
import cn.valbetor.tiny.Tiny;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shows the registration page (register_4), or the page a subclass names, in Tiny; window.back()
 * closes it.
 */
public class RegActivity extends Activity implements BackListener {

	ViewGroup contentLayout;
	InputMethodManager imm;
	private Tiny tiny;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activty_login);

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		contentLayout = (ViewGroup) findViewById(R.id.loginContent);

		tiny = new Tiny(this, contentLayout, null);
		tiny.setBackListener(this);
		try {
			tiny.load(new URL(SplashActivity.BASE_URL + page()));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	protected String page() {
		return "tc_register_4.tml";
	}

	@Override
	public void onBack() {
		// The keyboard is hidden through the content view's window token before finish, so it does
		// not stay up once the page closes.
		imm.hideSoftInputFromWindow(contentLayout.getWindowToken(), 0);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tiny.destory();
	}
}
