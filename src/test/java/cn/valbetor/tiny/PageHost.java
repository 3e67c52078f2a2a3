/*
 * Shared test harness for all the page tests. Each PageHost builds a Robolectric activity whose
 * content view is a FrameLayout hosting a Tiny. One static HttpServer, started on the first base()
 * call, serves the test files to every test. loaded() starts a page and returns its box once laid
 * out, and box/find look up boxes by element id. tap and await drive the main looper, which must
 * be idled for posted work to run.
 */
package cn.valbetor.tiny;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.Box;

/** An activity with a Tiny in its content view, and a server on 127.0.0.1 for src/test/resources/web. */
public class PageHost {
	/**
	 * Field initializers run in order, so the activity exists before root uses it as its context.
	 */
	public final Activity activity = Robolectric.setupActivity(Activity.class);
	public final FrameLayout root = new FrameLayout(activity);
	public final Tiny tiny;
	/**
	 * Created lazily by base() and never stopped by this class, so it is shared across tests in
	 * the JVM.
	 */
	public static HttpServer server;

	public PageHost(TinyConfig config) {
		activity.setContentView(root);
		tiny = new Tiny(activity, root, config);
	}

	public static String base() throws Exception {
		if (server == null) {
			// Port 0 lets the system pick a free port, which base() then reads back.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				File file = new File("src/test/resources/web" + exchange.getRequestURI().getPath());
				// The request path maps directly under src/test/resources/web; a path with no file
				// gets 404 and a short body.
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "no such file".getBytes();
				exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles before each check so that queued posts run before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call())
					return;
			} catch (RuntimeException notYet) {
			}
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Sleeping between idles lets background threads such as network requests make
			// progress.
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for a second, so a page's late work (a request's callback, its toast) lands in the test that started it. */
	public static void settle() throws Exception {
		long end = System.currentTimeMillis() + 1000;
		// The condition ignores the page and only waits out the time, idling the looper
		// throughout.
		await(() -> System.currentTimeMillis() > end);
	}

	public static void tap(View view) {
		long now = android.os.SystemClock.uptimeMillis();
		// Sends a down and an up at (5, 5) in the view's own coordinates, 50 ms apart, straight to
		// the view without going through its parents.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The colour the view draws at (1, 1); needs native graphics. */
	public static int drawnBackground(View view) {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		return bitmap.getPixel(1, 1);
	}

	public Box box(String id) {
		// Searches only from root, so boxes in popup windows need find on their decor view.
		return find(root, id);
	}

	public static Box find(View view, String id) {
		// Depth-first search: a matching Box is returned before its children are searched, and
		// with duplicate ids the first match in child order wins.
		if (view instanceof Box) {
			TmlElement element = ((Box) view).getElement();
			if (element != null && id.equals(element.getAttribute("id")))
				return (Box) view;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Box found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null)
					return found;
			}
		return null;
	}

	public Box loaded(String url, final String id) throws Exception {
		tiny.load(new java.net.URL(url));
		// box() is re-run on every poll because the box may not exist yet; waiting until it is
		// laid out lets callers read its sizes.
		await(() -> box(id) != null && box(id).isLaidOut());
		return box(id);
	}
}
