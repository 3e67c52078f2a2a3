/*
 * Runs whole user journeys from the launcher under Robolectric. Covered are login with its
 * empty-field check, the register and find-password forms, the feed with its map header and
 * paging, comments, the nearby tab's marker filter, pull-down refresh and map buttons, the mine
 * tab, publishing with a location, crash reports and the two-step exit. The AppStart helpers
 * launch, control, type and next reach the current page, its controls and the activity it starts.
 * PageHost.await polls until a condition holds, and settle after each test drains pending work.
 * Locations come from ShadowLocationManager, and toasts and alerts are read from Robolectric's
 * shadows.
 */
package com.beltetia;

import static com.beltetia.AppStart.control;
import static com.beltetia.AppStart.launch;
import static com.beltetia.AppStart.next;
import static com.beltetia.AppStart.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.beltetia.embed.ListEmbed;
import com.beltetia.embed.MapEmbed;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import cn.valbetor.tiny.LocalStorage;
import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.TinyConfig;

/** The app's jobs as a user drives them from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
	@After
	public void settle() throws Exception {
		PageHost.settle();
	}

	/** Waits for the alert, then as long as a user takes to read it (a button ignores a second tap in less). */
	static void alerted(String message) throws Exception {
		// Polls the latest alert dialog until its message equals the expected text.
		PageHost.await(() -> message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// The extra 100 ms past clickInterval keeps the next tap from landing inside the window in
		// which a button ignores it.
		Thread.sleep(TinyConfig.clickInterval + 100);
	}

	/** Whether a shown text view under v has this text. */
	static boolean shows(View v, String text) {
		// Only TextViews that are shown count, so text in hidden views never matches. The search
		// recurses depth-first through ViewGroups.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	/**
	 * Depth-first search for the first view of that type, in child order. The loop stops once
	 * something is found, and null means none.
	 */
	static <T> T first(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		T found = null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found = first(((ViewGroup) v).getChildAt(i), type);
		return found;
	}

	/**
	 * Fills both fields, taps the login control, waits until login finishes, and returns the
	 * activity it started, cast to MainActivity.
	 */
	static MainActivity logIn(Activity login) throws Exception {
		type(login, "account", "lily");
		type(login, "password", "secret");
		PageHost.tap(control(login, "登录"));
		PageHost.await(login::isFinishing);
		return (MainActivity) next(login);
	}

	/** Puts the device at this place once the pages have asked for its location that many times. */
	static void device(int asked, double lat, double lng) throws Exception {
		ShadowLocationManager device = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		// Waits until the app has made `asked` GPS requests, so the simulated fix reaches a
		// listener already registered. The feed makes the first request; the nearby tab or the
		// publish page makes the second.
		PageHost.await(() -> device.getLocationRequests(LocationManager.GPS_PROVIDER).size() >= asked);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		device.simulateLocation(here);
	}

	/** The count markers: all but the own position's. */
	static long points(AMap map) {
		// Counts every marker except the one carrying the own-position title.
		return map.getMapScreenMarkers().stream().filter(m -> !"我的位置".equals(m.getTitle())).count();
	}

	static boolean near(AMap map, double lat) {
		// Compares the camera target's latitude within 0.0001 degrees.
		return Math.abs(map.getCameraPosition().target.latitude - lat) < 0.0001;
	}

	static ListEmbed feed(MainActivity main) throws Exception {
		// Waits for 11 entries in the list embed's adapter, then looks the embed up again to
		// return it.
		PageHost.await(() -> ((ListEmbed) PageHost.find(main.findViewById(R.id.content), "list")).adapter.getCount() == 11);
		return (ListEmbed) PageHost.find(main.findViewById(R.id.content), "list");
	}

	@Test
	public void loginNeedsAccountAndPasswordThenOpensMain() throws Exception {
		Activity login = launch();
		// Tapping login with empty fields only raises the alert. The same login activity is then
		// used for a real login.
		PageHost.tap(control(login, "登录"));
		alerted("请填写每一项");
		assertEquals(MainActivity.class, logIn(login).getClass());
	}

	@Test
	public void thirdPartyLoginIsUnavailable() throws Exception {
		PageHost.tap(control(launch(), "新浪微博登录"));
		alerted("暂不支持sina登录");
	}

	@Test
	public void registerLinksOpenTheirForms() throws Exception {
		Activity login = launch();
		PageHost.tap(control(login, "手机号注册"));
		Activity reg = next(login);
		assertEquals(RegActivity.class, reg.getClass());
		// An empty submit alerts; once both fields are typed, the submit finishes the register
		// form.
		PageHost.tap(control(reg, "注册"));
		alerted("请填写每一项");
		type(reg, "account", "13800000000");
		type(reg, "password", "secret");
		PageHost.tap(control(reg, "注册"));
		PageHost.await(reg::isFinishing);
		// The second register link is tapped on the login activity, which is still open.
		PageHost.tap(control(login, "账号注册"));
		Activity reg2 = next(login);
		assertEquals(Reg2Activity.class, reg2.getClass());
		type(reg2, "nick", "Lily");
	}

	@Test
	public void findPasswordLeadsThroughChangePassword() throws Exception {
		Activity login = launch();
		PageHost.tap(control(login, "忘记密码"));
		Activity find = next(login);
		assertEquals(findPwdActivity.class, find.getClass());
		type(find, "account", "lily");
		PageHost.tap(control(find, "下一步"));
		Activity change = next(find);
		assertEquals(findPwd2Activity.class, change.getClass());
		type(change, "password", "one");
		type(change, "password2", "two");
		PageHost.tap(control(change, "完成"));
		// Different passwords alert. Once both match, completing closes the change page and the
		// find page together.
		alerted("两次输入的密码不一致");
		type(change, "password2", "one");
		PageHost.tap(control(change, "完成"));
		PageHost.await(() -> change.isFinishing() && find.isFinishing());
	}

	@Test
	public void feedShowsRowsLoadsTheSecondPageAndReportsTaps() throws Exception {
		ListEmbed feed = feed(logIn(launch()));
		assertTrue(shows(feed, "Nice weather by the river today."));
		device(1, 30.21, 120.219);
		AMap map = feed.adapter.MyAmap;
		// Waits until the camera reaches the fix and the location label reads the address followed
		// by its suffix.
		PageHost.await(() -> near(map, 30.21) && MyAdapter.locationOnMap.getText().toString().equals(feed.adapter.addressName + "附近"));
		// Four markers: three counting points plus the own-position marker, which points leaves
		// out below.
		assertEquals(4, map.getMapScreenMarkers().size());
		// locate me (the header map's last button) comes back there, each point still drawn once
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31, 121), 15));
		MapView header = first(feed, MapView.class);
		header.getChildAt(header.getChildCount() - 1).performClick();
		PageHost.await(() -> near(map, 30.21));
		PageHost.settle();
		assertEquals(3, points(map));
		// List position p shows json entry p - 1, so position 2 is post 1002.
		feed.lv.performItemClick(null, 2, 0);
		PageHost.await(() -> "帖子：1002".equals(ShadowToast.getTextOfLatestToast()));
		// Scrolling inside the condition repeats until the second page has arrived, taking the
		// count from 11 to 21.
		PageHost.await(() -> {
			feed.lv.scrollListBy(300);
			return feed.adapter.getCount() == 21;
		});
	}

	static ListView comments(MainActivity main, int row) throws Exception {
		ListEmbed feed = feed(main);
		// Selects the row and waits until it is the first visible one, so child 0 is that row and
		// its comment button is clicked.
		feed.lv.setSelection(row);
		PageHost.await(() -> feed.lv.getFirstVisiblePosition() == row);
		feed.lv.getChildAt(0).findViewById(R.id.pinglunBtn).performClick();
		// peek leaves the started intent in place, so next can take it afterwards.
		PageHost.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Activity comments = next(main);
		assertEquals(TinyActivity.class, comments.getClass());
		PageHost.await(() -> first(comments.getWindow().getDecorView(), ListView.class) != null);
		return first(comments.getWindow().getDecorView(), ListView.class);
	}

	@Test
	public void replyOpensThatPostsComments() throws Exception {
		MainActivity main = logIn(launch());
		ListView replies = comments(main, 2);
		PageHost.await(() -> shows(replies, "Try the one by the bridge."));
		// Row 2's post has one comment, and tapping it reports post 1002.
		assertEquals(1, replies.getCount());
		replies.performItemClick(null, 0, 0);
		PageHost.await(() -> "帖子：1002".equals(ShadowToast.getTextOfLatestToast()));
		ListView none = comments(main, 1);
		// settle before counting, so a late load cannot add rows to the post with no comments.
		PageHost.settle();
		assertEquals(0, none.getCount());
	}

	/** The nearby tab, its first page and map shown. */
	static View nearby(MainActivity main) throws Exception {
		main.findViewById(R.id.nearbyBtn).performClick();
		View content = main.findViewById(R.id.content);
		// Both the list's first page and the map must be present before the tab counts as shown.
		PageHost.await(() -> first(content, ListView.class).getCount() == 11 && first(content, MapView.class) != null);
		return content;
	}

	@Test
	public void nearbyShowsRowsAndMarkersFiltersOnAMarkerAndRelocates() throws Exception {
		View content = nearby(logIn(launch()));
		ListView rows = first(content, ListView.class);
		MapView map = first(content, MapView.class);
		AMap amap = map.getMap();
		// The second GPS request here comes from the nearby tab, after the feed made the first.
		device(2, 30.21, 120.219);
		PageHost.await(() -> near(amap, 30.21) && amap.getMapScreenMarkers().size() == 4);
		// the second point (120.2210,30.2120): posts 1002, 1005, 1008
		Marker marker = amap.getMapScreenMarkers().get(2);
		// Screen coordinates of the marker's point, where the touch events are aimed.
		Point at = amap.getProjection().toScreenLocation(marker.getPosition());
		// a tap on the marker's icon (drawn above its point); the map confirms a single tap after the double-tap time
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Positions 1 to 3 hold the three posts at that point, the last being 1008.
		PageHost.await(() -> rows.getCount() == 4);
		// the short list's own scroll event loads nothing onto it
		PageHost.settle();
		assertEquals(4, rows.getCount());
		rows.performItemClick(null, 3, 0);
		PageHost.await(() -> "帖子：1008".equals(ShadowToast.getTextOfLatestToast()));
		// pulled down on the rows by a quarter of the screen and more: the full first page again
		int top = map.getHeight() + 10;
		now = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, top, 0));
		// Two moves and an up, all at top + height / 3, which is more than a quarter of the screen
		// below the down event.
		for (int i = 1; i <= 3; i++)
			rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 * i, i < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 10, top + MainActivity.height / 3, 0));
		PageHost.await(() -> rows.getCount() == 11);
		// the header's buttons: expand (third from last) and locate me (last)
		map.getChildAt(map.getChildCount() - 3).performClick();
		// Expanding makes the map as tall as the rows.
		assertEquals(rows.getHeight(), map.getLayoutParams().height);
		amap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31, 121), 15));
		map.getChildAt(map.getChildCount() - 1).performClick();
		PageHost.await(() -> near(amap, 30.21));
		PageHost.settle();
		// Four markers again: the three points plus the own position, with none added twice.
		assertEquals(4, amap.getMapScreenMarkers().size());
	}

	@Test
	public void nearbysLocateMeBeforeAnyFixKeepsThePoints() throws Exception {
		View content = nearby(logIn(launch()));
		MapView map = first(content, MapView.class);
		// With no fix yet, the camera is put on the spot by hand so the points get drawn.
		map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.21, 120.219), 15));
		PageHost.await(() -> points(map.getMap()) == 3);
		// the device has no fix yet: locate me draws the points again
		map.getChildAt(map.getChildCount() - 1).performClick();
		PageHost.settle();
		assertEquals(3, points(map.getMap()));
	}

	@Test
	public void mineOpensOnlyAfterLoginAndShowsPostsBadgeAndNotices() throws Exception {
		// nobody signed in yet (storage lives as long as the process)
		LocalStorage.getInstance(RuntimeEnvironment.getApplication()).removeValue("account", false);
		// With no account stored, tapping mine finishes this MainActivity, and next(cold) is the
		// login page it opens.
		MainActivity cold = Robolectric.setupActivity(MainActivity.class);
		cold.findViewById(R.id.mineBtn).performClick();
		assertTrue(cold.isFinishing());
		MainActivity main = logIn(next(cold));
		View mine = main.findViewById(R.id.mineBtn);
		// While logged in, the mine tab waits with its badge selector; tapping it switches to the
		// plain selector.
		PageHost.await(() -> main.isLogin && shadowOf(mine.getBackground()).getCreatedFromResId() == R.drawable.tabmenu_mine_new_selector);
		mine.performClick();
		assertEquals(R.drawable.tabmenu_mine_selector, shadowOf(mine.getBackground()).getCreatedFromResId());
		PageHost.await(() -> shows(main.findViewById(R.id.content), "The bus is late again."));
		// The user element shows the account typed at login.
		assertEquals("lily", PageHost.find(main.findViewById(R.id.content), "user").getElement().getAttribute("value"));
		PageHost.tap(control(main, "通知"));
		Activity notices = next(main);
		PageHost.await(() -> shows(notices.getWindow().getDecorView(), "Ada"));
	}

	@Test
	public void publishWithTheDeviceLocationAddsThePostToTheFeed() throws Exception {
		MainActivity main = logIn(launch());
		ListEmbed feed = feed(main);
		// This first fix serves the feed's request; the publish page makes the second one below.
		device(1, 30.25, 120.16);
		PageHost.await(() -> MyAdapter.locationOnMap.getText().toString().equals(feed.adapter.addressName + "附近"));
		PageHost.tap(control(main, "发布"));
		Activity publish = next(main);
		// the map's button sits inside it, 40 px from its right and 10 above its bottom, the address beside it
		ViewGroup map = first(publish.getWindow().getDecorView(), MapEmbed.class);
		// Waits for all three children and for the layout that puts the button 10 px above the
		// map's bottom.
		PageHost.await(() -> map.getChildCount() == 3 && map.getChildAt(1).getBottom() == map.getHeight() - 10);
		assertEquals(map.getWidth() - 40, map.getChildAt(1).getRight());
		assertEquals(map.getChildAt(1).getTop(), map.getChildAt(2).getTop());
		device(2, 30.25, 120.16);
		type(publish, "content", "Hello from the lake");
		PageHost.tap(control(publish, "发布"));
		// The new post is inserted at json index 0, carrying the device's latitude and the feed's
		// address name.
		PageHost.await(() -> publish.isFinishing() && "Hello from the lake".equals(feed.adapter.json.get(0).getString("content")));
		assertEquals("30.25", feed.adapter.json.get(0).getString("lat"));
		assertEquals(feed.adapter.addressName, feed.adapter.json.get(0).getString("positionDetail"));
		// then every post shown before, in order, each tap reporting its own row
		assertEquals(11, feed.adapter.json.size());
		for (int i = 1; i <= 10; i++)
			assertEquals(String.valueOf(1000 + i), feed.adapter.json.get(i).getString("id"));
		// Position 11 shows json index 10, which is post 1010 now that everything is shifted by
		// the new post.
		feed.lv.performItemClick(null, 11, 0);
		PageHost.await(() -> "帖子：1010".equals(ShadowToast.getTextOfLatestToast()));
		PageHost.await(() -> {
			feed.lv.scrollListBy(300);
			return feed.adapter.json.size() == 21;
		});
	}

	@Test
	public void oneCrashAfterPublishKeepsOneReportAndReachesTheHandlerBefore() throws Exception {
		Throwable[] handed = new Throwable[1];
		// The handler in place before the test is restored in finally, so later tests keep it.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Installed before launch, so the app's crash handling sees it as the handler to pass
		// crashes on to; handed records what arrives.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed[0] = e);
		try {
			MainActivity main = logIn(launch());
			feed(main);
			// a handler put in after CrashHandler hands on to it, as the map's does
			Thread.UncaughtExceptionHandler found = Thread.getDefaultUncaughtExceptionHandler();
			// Wraps whatever is installed now, the way another component's handler would sit on
			// top.
			Thread.setDefaultUncaughtExceptionHandler((thread, e) -> found.uncaughtException(thread, e));
			PageHost.tap(control(main, "发布"));
			// Opens the publish page and backs out of it, the step the crash follows.
			next(main).onBackPressed();
			RuntimeException boom = new RuntimeException("boom");
			Thread thread = new Thread(() -> {
				throw boom;
			});
			thread.start();
			thread.join();
			// The same exception object must reach the handler installed before launch.
			assertSame(boom, handed[0]);
			File[] reports = main.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
			// Exactly one crash- file for one crash, containing the exception's class and message.
			assertEquals(1, reports.length);
			assertTrue(new String(Files.readAllBytes(reports[0].toPath())).contains("RuntimeException: boom"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void backTwiceExits() throws Exception {
		MainActivity main = logIn(launch());
		main.onBackPressed();
		// The first back only toasts.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Allows every permission check but turns System.exit into a SecurityException, so the
		// second back cannot stop the JVM running the tests.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The second back inside the exit window reaches System.exit.
			assertThrows(SecurityException.class, main::onBackPressed);
		} finally {
			// Removing the security manager in finally keeps it from affecting later tests.
			System.setSecurityManager(null);
		}
		assertTrue(main.isFinishing());
		// the static exit window closes, as it would 2 s on
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
