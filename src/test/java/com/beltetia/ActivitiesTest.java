/*
 * Drives three activities under Robolectric. The launcher's splash hands over to login only once
 * the main looper is advanced two seconds. A MainActivity rebuilt by recreate still shows its
 * tabs, the orange tint and the main page below the action bar. The find-password screen hides the
 * soft keyboard when going back. PageHost.settle runs after every test, so work one test started
 * does not spill into the next.
 */
package com.beltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.ui.Box;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
	@After
	public void settle() throws Exception {
		PageHost.settle();
	}

	/** Whether a page element under v has this value (a title, a label). */
	static boolean shows(View v, String value) {
		// Looks at a Box's element value attribute first, then recurses depth-first through
		// ViewGroup children and stops at the first match. A view that is not a ViewGroup ends the
		// loop at once.
		if (v instanceof Box && ((Box) v).getElement() != null && value.equals(((Box) v).getElement().getAttribute("value")))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), value))
				return true;
		return false;
	}

	@Test
	public void splashFromLauncherGoesOnToLogin() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// The splash content root has a background as soon as setup returns.
		assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).getBackground() != null);
		// No activity starts until the looper is advanced; idleFor then runs the delayed start of
		// LoginActivity and finishes the splash.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** made anew, as turning the phone does */
	@Test
	public void mainShowsThreeTabsTintedOrangeAndTheMainPage() throws Exception {
		ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
		// recreate replaces the activity, and get then returns the new instance, so every check
		// below runs on the rebuilt one.
		turned.recreate();
		MainActivity main = turned.get();
		// Color.rgb(254, 85, 46) is 0xFFFE552E, which is compared with the tab text and the decor
		// view's last child.
		int orange = Color.rgb(254, 85, 46);
		assertEquals(3, ((RadioGroup) main.findViewById(R.id.rg_tab)).getChildCount());
		RadioButton mainBtn = main.findViewById(R.id.mainBtn);
		assertTrue(mainBtn.isChecked());
		assertEquals(orange, mainBtn.getCurrentTextColor());
		ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
		assertEquals(orange, ((ColorDrawable) decor.getChildAt(decor.getChildCount() - 1).getBackground()).getColor());
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content) instanceof TinyFragment);
		// await polls until a Box under content carries that value, since the page loads after
		// setup.
		PageHost.await(() -> shows(main.findViewById(R.id.content), "频道"));
		int[] at = new int[2];
		main.findViewById(R.id.content).getLocationInWindow(at);
		// The content's top in window coordinates is at or below the action bar's height, so the
		// bar does not cover the page.
		assertTrue(at[1] >= main.getActionBar().getHeight());
	}

	@Test
	public void findPasswordBackHidesTheKeyboard() {
		findPwdActivity activity = Robolectric.setupActivity(findPwdActivity.class);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first so that hiding it on onBack can be observed.
		imm.showSoftInput(activity.findViewById(R.id.loginContent), 0);
		activity.onBack();
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertTrue(activity.isFinishing());
	}
}
