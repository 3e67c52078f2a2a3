/*
 * Login screen that hosts the Tiny script engine in the loginContent view and loads tc_login.tml
 * from SplashActivity.BASE_URL. Before loading, it publishes itself through the static login and
 * instance fields, registers a crash handler and defines the SnsPlatform and Location classes for
 * scripts, so that Location can later reach this activity. A request interceptor turns navigation
 * to certain .tml pages into native activities. onActivityResult passes results on to the share
 * controller's SSO handler.
 */
package com.beltetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import cn.valbetor.tiny.RequestInterceptor;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.message.Message;
import cn.valbetor.tiny.message.MessageReceiver;
import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.tml.dom.Element;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;

import java.net.URL;

public class LoginActivity extends Activity implements MessageReceiver {

	private Tiny tiny;
	public static LoginActivity login;
	public static Object instance;

	public LoginActivity getActivity() {
		return login;
	}

	public void setActivity(LoginActivity activity) {
		LoginActivity.login = activity;
	}

	/**
	 * 分享模块
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Turns off logging through the share library's Log class.
		Log.LOG=false;
		// Set early, because Location.init casts this field to Activity when a script starts
		// location updates.
		instance = this;

		setContentView(R.layout.activty_login);

		/*
		 * 崩溃统计
		 */
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		final int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		setActivity(this);

		// The classes are defined before tiny.load, so scripts on the loaded page can construct
		// them.
		Tiny.defineScriptEmbedClass(SnsPlatform.class);
		Tiny.defineScriptEmbedClass(Location.class);

		ViewGroup rootView = (ViewGroup) findViewById(R.id.loginContent);


		try {
			tiny = new Tiny(LoginActivity.this, rootView, null);
			tiny.setRequestInterceptor(new RequestInterceptor() {

				@Override
				public boolean onNavigate(Element el, Request request) {
					// Matches are substring checks on the full URI, tried in order. Only main.tml
					// also finishes this activity; the registration and password screens open on
					// top of it. Returns true for the four matched pages and false for any other.
					boolean goback = false;
					if (request.getURI().toString().contains("main.tml")) {
						Intent in = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(in);
						LoginActivity.this.finish();
						goback = true;

					} else if (request.getURI().toString()
							.contains("register_4.tml")) {
						Intent in = new Intent(LoginActivity.this,
								RegActivity.class);
						startActivity(in);
						goback = true;
					} else if (request.getURI().toString()
							.contains("register_3.tml")) {
						Intent in = new Intent(LoginActivity.this,
								Reg2Activity.class);
						startActivity(in);
						goback = true;
					} else if (request.getURI().toString()
							.contains("findPassword.tml")) {
						Intent in = new Intent(LoginActivity.this,
								findPwdActivity.class);
						startActivity(in);
						goback = true;
					}

					return goback;
				}
			});
			tiny.load(new URL(SplashActivity.BASE_URL + "tc_login.tml"));

		} catch (Exception e) {
			// A failure while creating the engine or building the URL is only printed.
			e.printStackTrace();
		}

	
	}

	@Override
	public void onMessage(Message message) {

	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// tiny stays null if its constructor threw in onCreate, so the engine is only destroyed
		// when it exists.
		if (tiny != null) {
			tiny.destory();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				resultCode);
		// getSsoHandler can return null for a result code that has no handler, in which case the
		// result is not passed on.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}


}
