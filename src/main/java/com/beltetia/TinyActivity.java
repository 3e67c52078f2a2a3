/*
 * onCreate registers this activity in MainActivity.activityList, builds a Tiny in loginContent and
 * loads the intent's "url" extra, and onDestroy undoes both. Activity results are forwarded to the
 * Tiny.
 */
package com.beltetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import cn.valbetor.tiny.BackListener;
import cn.valbetor.tiny.Tiny;

import java.net.URL;

/**
 * Hosts the page named by the "url" extra (opened by MainActivity.createFragment); window.back()
 * closes it.
 */
public class TinyActivity extends Activity implements BackListener {
	private Tiny tiny;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_login);
		CrashHandler.getInstance().init(this);
		MainActivity.activityList.add(this);
		tiny = new Tiny(this, (ViewGroup) findViewById(R.id.loginContent), null);
		tiny.setBackListener(this);
		try {
			// With no "url" extra, new URL(null) throws; the catch only prints it, so the activity
			// stays open with nothing loaded.
			tiny.load(new URL(getIntent().getStringExtra("url")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Pages that start an activity for a result, such as the camera, get the answer only
		// through this call.
		tiny.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainActivity.activityList.remove(this);
		tiny.destory();
	}
}
