/*
 * Shows activity_splash; a Handler on the main thread runs 2000 ms later, starts LoginActivity and
 * finishes the splash, so Back does not return to it.
 */
package com.beltetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher: shows the splash, then hands over to LoginActivity.
 */
public class SplashActivity extends Activity {
	/**
	 * Pages, scripts, styles and data load from here (the assets).
	 */
	public static final String BASE_URL = "file:///";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, LoginActivity.class));
				finish();
			}
		}, 2000);
	}
}
