/*
 * Shows the first password-recovery page by loading a tml file from SplashActivity.BASE_URL into
 * the layout's content area through Tiny. A request interceptor starts findPwd2Activity when
 * navigation targets the change-password tml and reports the request as handled. Other navigations
 * return false and are left to Tiny. Going back hides the keyboard and finishes the activity.
 */
package com.beltetia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.valbetor.tiny.BackListener;
import cn.valbetor.tiny.RequestInterceptor;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.tml.dom.Element;

import java.net.MalformedURLException;
import java.net.URL;

public class findPwdActivity extends Activity implements BackListener {

	public static Object instance;
	ViewGroup contentLayout;
	InputMethodManager imm;
	private Tiny tiny;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Static reference to the most recently created instance, kept until another one replaces
		// it.
		instance = this;
		this.setContentView(R.layout.activty_login);

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		final int screenWidth = dm.widthPixels;
		final int screenHeight = dm.heightPixels;
		final float density = dm.density;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		contentLayout = (ViewGroup) findViewById(R.id.loginContent);

		tiny = new Tiny(this, contentLayout, null);
		tiny.setRequestInterceptor(new RequestInterceptor() {

			@Override
			public boolean onNavigate(Element el, Request request) {
				boolean result = false;
				// Matched as a substring anywhere in the URI, so any URL containing that file name
				// is redirected.
				if (request.getURI().toString()
						.contains("tc_changePwd_1.tml")) {
					Intent toFindPwd = new Intent(findPwdActivity.this,
							findPwd2Activity.class);
					startActivity(toFindPwd);
					result = true;
				}
				return result;
			}
		});
		tiny.setBackListener(this);
		try {
			tiny.load(new URL(SplashActivity.BASE_URL + "tc_findPassword.tml"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBack() {
		// The keyboard is hidden through the content layout's window token before the activity
		// closes.
		imm.hideSoftInputFromWindow(contentLayout.getWindowToken(), 0);
		finish();
	}

}
