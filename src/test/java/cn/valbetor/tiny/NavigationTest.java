/*
 * Covers ways of leaving a page from jobs/nav.tml. These are opening another page, handing a link
 * to the system browser, popups sized absolutely or by percent, a request interceptor and a
 * missing page. Host hooks on Tiny are set before the tap that triggers them. Results are read
 * from the intents Robolectric saw started and from the dialogs it saw shown.
 */
package cn.valbetor.tiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	@Test
	public void openLoadsAnotherPageWhoseBackReachesTheHost() throws Exception {
		PageHost host = new PageHost(null);
		AtomicReference<String> back = new AtomicReference<>();
		// 'back' is set only when the opened page calls back to the host.
		host.tiny.setBackListener(() -> back.set("back"));
		PageHost.tap(host.loaded(PageHost.base() + "jobs/nav.tml", "open"));
		PageHost.await(() -> host.box("second") != null && back.get() != null);
	}

	@Test
	public void browserSchemeStartsTheSystemBrowser() throws Exception {
		PageHost host = new PageHost(null);
		PageHost.tap(host.loaded(PageHost.base() + "jobs/nav.tml", "browser"));
		// The browser link starts an ACTION_VIEW intent instead of loading inside the Tiny.
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/site", intent.getDataString());
	}

	@Test
	public void popupOpensWithItsSizeAndClosesItself() throws Exception {
		PageHost host = new PageHost(null);
		PageHost.tap(host.loaded(PageHost.base() + "jobs/nav.tml", "pop"));
		PageHost.await(() -> ShadowDialog.getLatestDialog() instanceof TinyPopWindow);
		Dialog pop = ShadowDialog.getLatestDialog();
		float density = host.activity.getResources().getDisplayMetrics().density;
		WindowManager.LayoutParams size = pop.getWindow().getAttributes();
		// The popup's size is in page units, so its window is 300x200 times density, truncated to
		// int.
		assertEquals((int) (300 * density), size.width);
		assertEquals((int) (200 * density), size.height);
		// 'shut' lives in the popup's own window, so it is searched from the popup's decor view
		// and not from the host's root.
		PageHost.await(() -> PageHost.find(pop.getWindow().getDecorView(), "shut") != null);
		PageHost.tap(PageHost.find(pop.getWindow().getDecorView(), "shut"));
		PageHost.await(() -> !pop.isShowing());
	}

	@Test
	public void interceptorTakesTheNavigation() throws Exception {
		PageHost host = new PageHost(null);
		AtomicReference<String> taken = new AtomicReference<>(), back = new AtomicReference<>();
		host.tiny.setBackListener(() -> back.set("nav2.tml ran"));
		// The interceptor records each request's URI and takes only jobs2 paths. The tap on
		// 'other' is therefore taken and the 'open' box stays, while jobs/nav2.tml loads normally.
		host.tiny.setRequestInterceptor((node, request) -> {
			taken.set(request.requri);
			return request.requri.contains("/jobs2/");
		});
		PageHost.tap(host.loaded(PageHost.base() + "jobs/nav.tml", "other"));
		assertTrue(taken.get().endsWith("/jobs2/dom.tml"));
		PageHost.tap(host.box("open"));
		PageHost.await(() -> host.box("second") != null && back.get() != null);
		assertTrue(taken.get().endsWith("/jobs/nav2.tml"));
	}

	@Test
	public void missingPageKeepsTheCurrentOneAndTellsTheStateListener() throws Exception {
		PageHost host = new PageHost(null);
		host.loaded(PageHost.base() + "jobs/nav.tml", "absent");
		AtomicInteger state = new AtomicInteger(-1);
		// The listener is set after loading, so only the failed navigation's state is seen, and
		// state 1 reports the failure.
		host.tiny.setStateListener(state::set);
		PageHost.tap(host.box("absent"));
		PageHost.await(() -> state.get() == 1);
		assertNotNull(host.box("open"));
	}

	@Test
	public void popupSizedInPercentTakesThatShareOfThePage() throws Exception {
		PageHost host = new PageHost(null);
		PageHost.tap(host.loaded(PageHost.base() + "jobs/nav.tml", "half"));
		PageHost.await(() -> ShadowDialog.getLatestDialog() instanceof TinyPopWindow);
		WindowManager.LayoutParams size = ShadowDialog.getLatestDialog().getWindow().getAttributes();
		// A 50% popup width is half of the page's measured width, while its height is 100 units
		// times density.
		assertEquals(host.root.getChildAt(0).getMeasuredWidth() / 2, size.width);
		assertEquals((int) (100 * host.activity.getResources().getDisplayMetrics().density), size.height);
	}
}
