/*
 * Checks whole-page behaviour using page.tml and two failing pages. It covers styling from a
 * sheet, the onload script and a click handler, and a ScriptExecutor created on a live document.
 * It also checks the state reported for a page that cannot be built and the display of a page
 * whose style sheet is missing.
 */
package cn.valbetor.tiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valbetor.tiny.css.render.RenderState;
import cn.valbetor.tiny.script.ScriptExecutor;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.ui.Box;

@RunWith(RobolectricTestRunner.class)
public class TinyPageTest {
	@Test
	public void showsPageStyledFromItsSheet() throws Exception {
		PageHost host = new PageHost(null);
		Box title = host.loaded(PageHost.base() + "page.tml", "title");
		assertEquals("Hello", title.getElement().getAttribute("value"));
		RenderState state = title.getElement().getRenderState();
		assertEquals(0xFF00FF00, state.getColor().getArgb());
		assertEquals(0xFFFF0000, state.getBackgroundColor().getArgb());
		assertNotNull(state.getBorder());
		// The measured width is the 200 px content plus a 4 px border on each side, 208 in all.
		assertEquals(200 + 2 * 4, title.getMeasuredWidth());
		assertEquals(0xFF0000FF, host.box("plain").getElement().getRenderState().getColor().getArgb());
	}

	@Test
	public void runsOnloadScriptAndClickHandler() throws Exception {
		PageHost host = new PageHost(null);
		final Box button = host.loaded(PageHost.base() + "page.tml", "btn");
		// 'plain' reading 'Loaded' shows that the onload script has run before the button is
		// tapped.
		PageHost.await(() -> "Loaded".equals(host.box("plain").getElement().getAttribute("value")));
		PageHost.tap(button);
		PageHost.await(() -> "Pressed".equals(button.getElement().getAttribute("value")));
	}

	@Test
	public void scriptAddedAsSoonAsItsExecutorIsMadeRuns() throws Exception {
		PageHost host = new PageHost(null);
		TmlDocument doc = (TmlDocument) host.loaded(PageHost.base() + "page.tml", "plain").getElement().getOwnerDocument();
		// A script added to a freshly made executor runs at once, and its saveValue lands in the
		// Tiny's local storage.
		ScriptExecutor executor = new ScriptExecutor(doc, doc.getContext());
		executor.addScript("soon.js", "window.saveValue('soon', 'ran')");
		assertEquals("ran", host.tiny.getLocalStorage().getValue("soon", false));
		new ScriptExecutor(doc, doc.getContext()).destory();
	}

	@Test
	public void pageThatCannotBeBuiltReportsFailure() throws Exception {
		PageHost host = new PageHost(null);
		final int[] state = { -1 };
		host.tiny.setStateListener(s -> state[0] = s);
		host.tiny.load(new java.net.URL(PageHost.base() + "nopage.tml"));
		// The wait idles the looper until the listener receives state 1, the failure report.
		PageHost.await(() -> state[0] == 1);
	}

	@Test
	public void showsPageWhoseStyleSheetIsMissing() throws Exception {
		PageHost host = new PageHost(null);
		// The page still builds and shows its 'still' box.
		assertNotNull(host.loaded(PageHost.base() + "broken.tml", "still"));
	}
}
