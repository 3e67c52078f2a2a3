/*
 * Exercises the form controls of jobs/form.tml: text and password inputs, a note, a button, a
 * select's choice dialog and a check control. Each control writes what the user did into
 * attributes of the 'out' element. The widgets are reached as the first child of their Box and
 * driven directly. Every effect is awaited because the page's handlers land through the main
 * looper.
 */
package cn.valbetor.tiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.Select;

@RunWith(RobolectricTestRunner.class)
public class FormControlsTest {
	@Test
	public void formControlsReportToThePage() throws Exception {
		PageHost host = new PageHost(null);
		TmlElement out = host.loaded(PageHost.base() + "jobs/form.tml", "out").getElement();
		EditText name = (EditText) ((ViewGroup) host.box("name")).getChildAt(0);
		// The page sets both text and a selection; a selection end of 3 shows that this setup has
		// run.
		PageHost.await(() -> name.getSelectionEnd() == 3);
		assertEquals("abcd", name.getText().toString());
		assertEquals(1, name.getSelectionStart());
		// By its input type, 'name' is a password text field.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, name.getInputType());
		assertEquals("hunter", host.box("secret").getElement().getAttribute("value"));
		name.setText("wxyz12");
		// Setting six characters leaves 'wxyz' in both 'typed' and the value, so the input keeps
		// only its first four characters.
		PageHost.await(() -> "wxyz".equals(out.getAttribute("typed")));
		assertEquals("wxyz", host.box("name").getElement().getAttribute("value"));

		((EditText) ((ViewGroup) host.box("note")).getChildAt(0)).setText("hi");
		PageHost.tap(host.box("send"));
		PageHost.await(() -> "hi".equals(out.getAttribute("sent")));

		// Clicking the select opens its choice list, and item 1 reports 'b'.
		host.box("pick").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		PageHost.await(() -> "b".equals(out.getAttribute("picked")));

		((CompoundButton) ((ViewGroup) host.box("on")).getChildAt(0)).performClick();
		PageHost.await(() -> "1".equals(out.getAttribute("checked")));
	}

	@Test
	public void disabledButtonAndInputIgnoreTheUser() throws Exception {
		PageHost host = new PageHost(null);
		PageHost.tap(host.loaded(PageHost.base() + "jobs/form.tml", "off"));
		// Tapping the disabled 'off' button sets no 'pressed' attribute, and the 'fixed' input's
		// widget is disabled.
		assertNull(host.box("out").getElement().getAttribute("pressed"));
		assertFalse(((ViewGroup) host.box("fixed")).getChildAt(0).isEnabled());
	}

	/** showDialog opens the choices; a centred select centres the caption it shows, not its value */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void selectOpensChoicesAndCentresItsCaption() throws Exception {
		PageHost host = new PageHost(null);
		Select kind = (Select) host.loaded(PageHost.base() + "jobs/form.tml", "kind");
		kind.showDialog(kind);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Bitmap shown = Bitmap.createBitmap(kind.getWidth(), kind.getHeight(), Bitmap.Config.ARGB_8888);
		kind.draw(new Canvas(shown));
		// Scans every pixel for non-transparent ones and keeps the leftmost and rightmost columns.
		// Their midpoint must lie within 2 px of the box's centre; for example, ink from x 40 to
		// 60 in a 100 px box has its midpoint at 50, which equals 100 / 2.
		int left = shown.getWidth(), right = 0;
		for (int x = 0; x < shown.getWidth(); x++)
			for (int y = 0; y < shown.getHeight(); y++)
				if (Color.alpha(shown.getPixel(x, y)) != 0) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
		assertEquals(shown.getWidth() / 2, (left + right) / 2, 2);
	}
}
