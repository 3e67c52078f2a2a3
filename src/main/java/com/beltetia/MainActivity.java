/*
 * Hosts a three-tab screen whose tabs are TinyFragment pages loaded from SplashActivity.BASE_URL,
 * switched by radio buttons and kept in a map keyed "main", "nearby" and "mine". onCreate sets up
 * tinted system bars, the static screen size and progress dialog, registers with the
 * MessageManager, and then shows the main tab. Incoming messages are handed to mHandler, which
 * updates the mine tab's badge and the isLogin flag that decides whether the mine tab opens. Back
 * presses pop the fragment back stack. Once the stack is empty, two presses within two seconds are
 * needed to end the process.
 */
package com.beltetia;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.valbetor.tiny.BackListener;
import cn.valbetor.tiny.TinyDialog;
import cn.valbetor.tiny.message.MessageManager;
import cn.valbetor.tiny.message.MessageReceiver;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener, BackListener, MessageReceiver {
	/**
	 * Shared MessageManager, started in onCreate before this activity is added as a receiver.
	 */
	private MessageManager mm;
	RadioButton mainBtn;
	RadioButton nearbyBtn;
	RadioButton mineBtn;
	public static List<TinyActivity> activityList = new ArrayList<TinyActivity>();
	/**
	 * Set to this activity in onCreate, giving static access to the running instance.
	 */
	public static Object instance;
	public Canvas canvas;
	/**
	 * Screen size in pixels, filled in onCreate from the default display.
	 */
	public static int width;
	public static int height;
	/**
	 * Changed only by the isLogin message; while false, tapping the mine tab opens LoginActivity
	 * instead.
	 */
	public boolean isLogin = false;
	/**
	 * Progress dialog used by showProgress and hideProgress; because it is static, a later
	 * onCreate replaces it.
	 */
	public static TinyDialog dialog;
	private TinyFragment mainFragment;
	private TinyFragment nearbyFragment;
	private TinyFragment mineFragment;
	/**
	 * Tab fragments keyed by the names that switchFragment accepts.
	 */
	private HashMap<String, TinyFragment> fragments = new HashMap<String, TinyFragment>();
	/**
	 * Fragment last shown by switchFragment; onActivityResult forwards results to it.
	 */
	private Fragment curFragment;
	/**
	 * Key of the last requested tab, switched back in when back navigation empties the stack.
	 */
	private String mainActiveFragment;
	ProgressBar pb;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_main);
		instance = this;
		pb=(ProgressBar)findViewById(R.id.BeltetiaProgress);
		CrashHandler crashHandler = CrashHandler.getInstance();  
	    crashHandler.init(this); 
		// Translucent bars let content draw behind them; the tint manager then paints both bars
		// the same orange used for the selected tab's text.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(Color.rgb(254, 85, 46));
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;  // 屏幕宽度（像素）
		height = metric.heightPixels;  // 屏幕高度（像素）
		dialog = new TinyDialog(this, "file:///system/progress.tml");

		mm = MessageManager.getInstance();
		mm.start();
		mm.addReceiver(this);
		
		mainBtn = (RadioButton) findViewById(R.id.mainBtn);
		nearbyBtn = (RadioButton) findViewById(R.id.nearbyBtn);
		mineBtn = (RadioButton) findViewById(R.id.mineBtn);

		RadioGroup rg = (RadioGroup) findViewById(R.id.rg_tab);
		rg.setAlpha(0.9f);
		mainBtn.setOnClickListener(this);
		nearbyBtn.setOnClickListener(this);
		mineBtn.setOnClickListener(this);
		// All three tab fragments are built up front with the same arguments and differ only in
		// the page under SplashActivity.BASE_URL.
		mainFragment = new TinyFragment(SplashActivity.BASE_URL + "tc_main.tml", this, false);
		nearbyFragment = new TinyFragment(SplashActivity.BASE_URL + "tc_around.tml", this, false);
		mineFragment = new TinyFragment(SplashActivity.BASE_URL + "tc_mine.tml", this, false);
		fragments.put("main", mainFragment);
		fragments.put("nearby", nearbyFragment);
		fragments.put("mine", mineFragment);
		// The main tab is switched in and styled here, because setChecked does not go through
		// onClick and its colour changes.
		switchFragment("main");
		mainBtn.setChecked(true);
		mainBtn.setTextColor(Color.rgb(254, 85, 46));
	}
	@Override
	public void onMessage(final cn.valbetor.tiny.message.Message message) {
		final String messageName = message.messageName;
		// The work is posted to mHandler so that view and flag changes run on its looper; a posted
		// Runnable runs directly and never reaches handleMessage, so it does not reset isExit.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The badge background is applied only for autoQryMsg with the payload string
				// "1.0"; any other payload leaves the tab as it is.
				if (messageName.equals("autoQryMsg")
						&& message.message.toString().equals("1.0")) {
					mineBtn.setBackgroundResource(R.drawable.tabmenu_mine_new_selector);
				} else if (messageName.equals("isLogin")) {
						// parseBoolean gives true only for "true" in any letter case; every other
						// value, including "1", sets the flag false.
						isLogin = Boolean.parseBoolean(message.message.toString());
				}
			}
		});
	}
	public void showProgress() {
		dialog.show();
	}
	public void hideProgress() {
		dialog.hide();
	}
	@Override
	public void onClick(View v) {
		// The selected tab's text is orange and the other two are grey.
		switch (v.getId()) {
		case R.id.mainBtn:
			switchFragment("main");
			mainBtn.setTextColor(Color.rgb(254, 85, 46));
			nearbyBtn.setTextColor(Color.rgb(91, 99, 102));
			mineBtn.setTextColor(Color.rgb(91, 99, 102));
			break;
		case R.id.nearbyBtn:
			switchFragment("nearby");
			mainBtn.setTextColor(Color.rgb(91, 99, 102));
			nearbyBtn.setTextColor(Color.rgb(254, 85, 46));
			mineBtn.setTextColor(Color.rgb(91, 99, 102));
			break;
		case R.id.mineBtn:
			// Without a login, LoginActivity is started and this activity is finished, so the tab
			// does not change.
			if (isLogin) {
				switchFragment("mine");
				mainBtn.setTextColor(Color.rgb(91, 99, 102));
				nearbyBtn.setTextColor(Color.rgb(91, 99, 102));
				mineBtn.setTextColor(Color.rgb(254, 85, 46));
				// Puts back the normal mine icon, dropping the badge set by autoQryMsg.
				mineBtn.setBackgroundResource(R.drawable.tabmenu_mine_selector);
			}
			else {
				Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	public void switchFragment(String fragment) {
		// The key is stored before the lookup, so an unknown key still becomes the tab that back
		// navigation tries to restore.
		mainActiveFragment = fragment;
		int backcount = getFragmentManager().getBackStackEntryCount();
		// Every back stack entry is queued for popping, clearing pages stacked above the tabs
		// before the switch.
		for (int i = 0; i < backcount; i++) {
			getFragmentManager().popBackStack();
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		try {
			Fragment topFragment = fragments.get(fragment);
			// replace runs only when the fragment is not yet added, so a tab that is already added
			// keeps its state; show undoes any hide done elsewhere.
			if (!topFragment.isAdded()) {
				ft.replace(R.id.content, topFragment);
			}
			if (topFragment.isHidden())  
				ft.show(topFragment);
			curFragment = topFragment;
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void hideMain() {
		// Removes, in one transaction, each tab fragment that is visible at the time of the call.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		for (Fragment f : fragments.values()) {
			if (f.isVisible())
				ft.remove(f);
		}
		ft.commit();
	}
	/**
	 * Starts a TinyActivity that carries the url in its extras under "url"; no fragment is created
	 * here.
	 */
	public void createFragment(String url) {
		Bundle b = new Bundle();
		b.putString("url", url);
		Intent tinyactivity;
		try {
			tinyactivity = new Intent(this, TinyActivity.class);
			tinyactivity.putExtras(b);
			startActivity(tinyactivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed() {
		// With nothing on the back stack, the press counts toward exiting (see exit).
		if (getFragmentManager().getBackStackEntryCount() <= 0) {
			exit();
		}
		// popBackStack is asynchronous, so the count read next is still the count before this pop;
		// a value of 1 means the stack is about to empty, and the active tab is switched back in.
		getFragmentManager().popBackStack();
		if (getFragmentManager().getBackStackEntryCount() == 1) {
			switchFragment(mainActiveFragment);
		}
	}
	@Override
	public void onBack() {
		getFragmentManager().popBackStack();
		if (getFragmentManager().getBackStackEntryCount() == 1) {
			switchFragment(mainActiveFragment);
		}
	}

	/**
	 * True for two seconds after the first exit press.
	 */
	private static boolean isExit = false;
	/**
	 * Clears isExit when exit's delayed empty message arrives; onMessage also uses it to post
	 * work.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	/**
	 * Two presses within 2000 ms are needed: the first sets isExit, shows a toast and schedules
	 * the reset, and the second finishes the activity and calls System.exit(0).
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Results delivered to the activity are passed on to the fragment last shown by
		 // switchFragment.
		 if(curFragment != null)  
			 curFragment.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the static TinyFragment.destory flag before the back stack is popped.
		TinyFragment.destory = true;
		int backcount = getFragmentManager().getBackStackEntryCount();
		for (int i = 0; i < backcount; i++) {
			getFragmentManager().popBackStack();
		}
	}
}
