/*
 * Drives the app's start under Robolectric as a device would. launch runs the launcher activity
 * named by the package manager's launch intent. It then lets two seconds of delayed main-looper
 * tasks run so the splash finishes, and next builds the activity the splash started. control and
 * type wait through PageHost.await for page views that are built after the activity is up. The
 * test prints the shown tree and writes a PNG of the screen beside the resource APK that
 * Robolectric's test config names.
 */
package com.beltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.Box;

/** The app as Android starts it: the launcher, the splash's hand-over, the screen the user then sees (printed, and saved as target/start.png). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/** Starts the activity that the last one started, as Android would. */
	public static Activity next(Activity from) throws Exception {
		// Pops the intent this activity last started; if it started none, this is null and the
		// next line throws NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** The launcher activity, then the one the splash hands over to. */
	public static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// The splash's hand-over must be posted within two seconds of main-looper time, or it has
		// not run yet and the assertion below fails.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		return next(splash);
	}

	/** The page's button with that text, once laid out. */
	public static Box control(Activity activity, String text) throws Exception {
		Box[] found = new Box[1];
		// The search reruns each time the condition is checked, and a match counts only once it
		// has been laid out, so the returned Box has its size.
		PageHost.await(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null && found[0].isLaidOut());
		return found[0];
	}

	static Box find(View view, String text) {
		// A match is a Box whose element has tag button and a value equal to text; other views are
		// searched depth-first, so the first match in child order wins.
		if (view instanceof Box && ((Box) view).getElement() != null && "button".equals(((Box) view).getElement().getTagName()) && text.equals(((Box) view).getElement().getAttribute("value")))
			return (Box) view;
		Box found = null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			found = find(((ViewGroup) view).getChildAt(i), text);
		return found;
	}

	/** Types the text into the page's input with that id. */
	public static void type(Activity activity, String id, String text) throws Exception {
		View decor = activity.getWindow().getDecorView();
		PageHost.await(() -> ((ViewGroup) PageHost.find(decor, id)).getChildAt(0) instanceof EditText);
		((EditText) ((ViewGroup) PageHost.find(decor, id)).getChildAt(0)).setText(text);
	}

	/** The shown page elements with a value or tip (texts and controls), and Android's text views. */
	static void print(View view, StringBuilder out) {
		// isShown is false when this view or any ancestor is not visible, so hidden subtrees print
		// nothing.
		if (!view.isShown())
			return;
		TmlElement element = view instanceof Box ? ((Box) view).getElement() : null;
		String value = element == null ? null : element.getAttribute("value"), tip = element == null ? null : element.getAttribute("tip");
		// An element with a value or tip prints one line and its children are not visited; an
		// empty value is left out, so tag input with an empty value and tip Name prints as input
		// [Name].
		if (value != null || tip != null)
			out.append("  ").append(element.getTagName()).append(value == null || value.isEmpty() ? "" : " \"" + value + "\"").append(tip == null ? "" : " [" + tip + "]").append('\n');
		else if (view instanceof TextView)
			out.append("  ").append(view.getClass().getSimpleName()).append(" \"").append(((TextView) view).getText()).append("\"\n");
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), out);
	}

	@Test
	public void start() throws Exception {
		Activity screen = launch();
		assertEquals(LoginActivity.class, screen.getClass());
		View decor = screen.getWindow().getDecorView();
		// Waits for the button with that text, so the screen is laid out and decor has a nonzero
		// size before it is printed and drawn.
		control(screen, "登录");
		StringBuilder out = new StringBuilder(screen.getClass().getName()).append('\n');
		print(decor, out);
		System.out.print(out);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		Properties build = new Properties();
		// The Android Gradle plugin writes this file when unit tests include Android resources; if
		// it is absent, the stream is null and load throws NullPointerException.
		build.load(AppStart.class.getResourceAsStream("/com/android/tools/test_config.properties"));
		File file = new File(new File(build.getProperty("android_resource_apk")).getParentFile(), "start.png");
		try (FileOutputStream png = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("saved " + file);
	}
}
