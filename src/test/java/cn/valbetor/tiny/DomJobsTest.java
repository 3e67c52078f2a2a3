/*
 * Checks the DOM jobs of jobs2/dom.tml: paged views, gestures on a group, scrolling, tree and
 * style changes, a webview's content and animations. page() loads the page and waits for its
 * 'stop' box, so every test starts from a laid-out tree. swipe() feeds a synthetic drag straight
 * to one view. Assertions read the Android widget a Box wraps as its first child, or the element's
 * render state.
 */
package cn.valbetor.tiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import cn.valbetor.tiny.ui.Box;

@RunWith(RobolectricTestRunner.class)
public class DomJobsTest {
	static PageHost page() throws Exception {
		PageHost host = new PageHost(null);
		host.loaded(PageHost.base() + "jobs2/dom.tml", "stop");
		return host;
	}

	/**
	 * Sends four events 10 ms apart with action 0 (down), 2 (move), 2, then 1 (up), moving x from
	 * 'from' to 'to' in thirds at a fixed y of 50. For 50 to 250 the x values are 50, 116.67,
	 * 183.33 and 250.
	 */
	static void swipe(View view, float from, float to) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? 0 : i == 3 ? 1 : 2, from + (to - from) * i / 3, 50, 0));
	}

	@Test
	public void opensOnCurrentPageAndSwipesWithPagedEvent() throws Exception {
		PageHost host = page();
		ViewFlipper flipper = (ViewFlipper) host.box("pages").getChildAt(0);
		// The paged view opens on its second page, index 1.
		assertEquals(1, flipper.getDisplayedChild());
		swipe(host.box("pages"), 50, 250);
		// A rightward drag goes back to page 0; a second one stays at 0 because there is no
		// earlier page, and the page still logs 'paged'.
		assertEquals(0, flipper.getDisplayedChild());
		swipe(host.box("pages"), 50, 250);
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals("paged", host.box("log").getElement().getAttribute("value"));
	}

	/** touches through the window, as a user's reach the group: it has no click listener */
	@Test
	public void groupWithoutClickGetsLongPressAndFling() throws Exception {
		PageHost host = page();
		Box pad = host.box("pad");
		// Events go to the decor view at window coordinates, so they are routed to the pad as real
		// touches would be; 'at' holds the pad's top-left in the window.
		View window = host.activity.getWindow().getDecorView();
		int[] at = new int[2];
		pad.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		// Idling a second of looper time with the finger still down lets the long-press timeout
		// fire before the up arrives.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		PageHost.await(() -> "longPress".equals(pad.getElement().getAttribute("did")));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		t = SystemClock.uptimeMillis();
		// The same four-step drag as swipe, moving 30 px per step, so 90 px in all; this matches
		// the 'fling 90' the page records.
		for (int i = 0; i < 4; i++)
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? 0 : i == 3 ? 1 : 2, at[0] + 5 + 30 * i, at[1] + 5, 0));
		PageHost.await(() -> "fling 90".equals(pad.getElement().getAttribute("did")));
	}

	/** at twice the base density, where page units are two pixels */
	@Test
	@Config(qualifiers = "xhdpi")
	public void scrollsToOffsetAndToElement() throws Exception {
		PageHost host = page();
		ScrollView scroll = (ScrollView) host.box("list").getChildAt(0);
		PageHost.tap(host.box("scroll"));
		// At xhdpi the 80 px scroll is 40 page units and the 160 px jump is 80.
		PageHost.await(() -> scroll.getScrollY() == 80);
		PageHost.tap(host.box("jump"));
		PageHost.await(() -> scroll.getScrollY() == 160);
	}

	@Test
	public void changesTreeStylesAndWebview() throws Exception {
		PageHost host = page();
		WebView web = (WebView) host.box("web").getChildAt(0);
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
		PageHost.tap(host.box("change"));
		// After the change, box 'e' exists and 'a' is gone; the wait holds until the new tree is
		// in place.
		PageHost.await(() -> host.box("e") != null && host.box("a") == null);
		// The list Box wraps a ScrollView whose first child is the row container; 'u' must now be
		// its first row.
		ViewGroup rows = (ViewGroup) ((ViewGroup) host.box("list").getChildAt(0)).getChildAt(0);
		assertEquals(host.box("u"), rows.getChildAt(0));
		assertEquals(40f, host.box("e").getElement().getRenderState().getHeight().value, 0f);
		assertEquals(0xFF0000FF, host.box("t").getElement().getRenderState().getColor().getArgb());
		assertEquals(0xFF00FF00, host.box("t").getElement().getRenderState().getBackgroundColor().getArgb());
		// The webview's new content is loaded as base64 data, and decoding it must give the
		// expected markup.
		PageHost.await(() -> "base64".equals(shadowOf(web).getLastLoadData().encoding)
				&& "<b>#1 at 100%</b>".equals(new String(Base64.decode(shadowOf(web).getLastLoadData().data, 0), "UTF-8")));
	}

	@Test
	public void startsAndStopsAnimations() throws Exception {
		PageHost host = page();
		Box t = host.box("t");
		// Pausing the choreographer holds frame callbacks, so the animation stays near its start
		// while the looper idles; an alpha near 0.9 shows that it started, and stop then leaves
		// alpha at exactly 0.
		ShadowChoreographer.setPaused(true);
		PageHost.tap(host.box("anim"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0.9f, t.getAlpha(), 0.05f);
		PageHost.tap(host.box("stop"));
		assertEquals(0f, t.getAlpha(), 0f);
	}
}
