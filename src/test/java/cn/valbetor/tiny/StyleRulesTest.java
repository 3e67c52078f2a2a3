/*
 * Checks style rules from rules.tml, with native graphics so drawn pixels can be read. It covers a
 * percent width, an inherited colour, body padding and margins, and a hover style that holds while
 * a touch is down.
 */
package cn.valbetor.tiny;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.valbetor.tiny.ui.Box;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyleRulesTest {
	@Test
	public void percentWidthAndInheritedColour() throws Exception {
		PageHost host = new PageHost(null);
		Box half = host.loaded(PageHost.base() + "rules.tml", "half");
		PageHost.await(() -> half.getMeasuredWidth() > 0);
		assertEquals(100, half.getMeasuredWidth());
		assertEquals(0xFF00FF00, half.getElement().getRenderState().getColor().getArgb());
	}

	/** the body's padding counts in its size, and a margin lies outside its box */
	@Test
	public void bodyKeepsPaddingAndMargins() throws Exception {
		PageHost host = new PageHost(null);
		Box press = host.loaded(PageHost.base() + "rules.tml", "press");
		assertEquals(30, press.getHeight());
		// The parent's measured height extends 18 px past press's bottom, the 8 and 10 px of
		// margin and body padding that lie outside the box.
		assertEquals(press.getBottom() + 8 + 10, ((Box) press.getParent()).getMeasuredHeight());
	}

	@Test
	public void hoverStyleHoldsWhilePressed() throws Exception {
		PageHost host = new PageHost(null);
		Box press = host.loaded(PageHost.base() + "rules.tml", "press");
		long now = SystemClock.uptimeMillis();
		// Only the down is sent at first: the hover background must be set and drawn while
		// pressed, and the red returns only after the up.
		press.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		PageHost.await(() -> press.getElement().getRenderState().getBackgroundColor().getArgb() == 0xFF0000FF);
		assertEquals(0xFF0000FF, PageHost.drawnBackground(press));
		press.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		PageHost.await(() -> PageHost.drawnBackground(press) == 0xFFFF0000);
	}
}
