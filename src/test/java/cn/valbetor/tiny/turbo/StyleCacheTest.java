/*
 * Checks that the kept asset turbo/tc_login.tml is byte for byte the file that turboCreateNavigate
 * writes into the cache directory for the login page. It then checks that a TurboLoader run makes
 * the page's account element render with an opaque white background and a style element without a
 * tab index. Any TurboLoader threads already running are joined before navigating, so their work
 * cannot overlap the write being compared.
 */
package cn.valbetor.tiny.turbo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.net.NetClient;
import cn.valbetor.tiny.net.NetClientConfig;
import cn.valbetor.tiny.tml.dom.impl.StyleElement;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

@RunWith(RobolectricTestRunner.class)
public class StyleCacheTest {
	/** assets/turbo/tc_login.tml, kept already, must be the file turboCreateNavigate writes anew for the page; rewrite it when tc.css changes. */
	@Test
	public void keptSheetsAreLoadedAndUsedWithoutWaiting() throws Exception {
		PageHost host = new PageHost(null);
		NetClient client = new NetClient(host.activity, new NetClientConfig());
		client.start();
		TinyContext writer = new TinyContext(host.root, client, host.activity, host.tiny);
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof TurboLoader)
				thread.join();
		// The array lets the listener lambda store the last state; -1 means no state has been
		// reported yet. await then polls until the state becomes 0.
		final int[] state = { -1 };
		writer.setStateListener(s -> state[0] = s);
		writer.turboCreateNavigate(null, new URL("file:///tc_login.tml"), null);
		PageHost.await(() -> state[0] == 0);
		byte[] written = Files.readAllBytes(new File(host.activity.getCacheDir(), "tc_login.tml").toPath());
		assertArrayEquals("assets/turbo/tc_login.tml is stale",
				host.activity.getAssets().open("turbo/tc_login.tml").readAllBytes(), written);
		// Runs the loader on the test thread, so what it loads is in place before host.loaded is
		// read.
		new TurboLoader(new Turbo(host.activity)).run();
		TmlElement account = host.loaded("file:///tc_login.tml", "account").getElement();
		// 0xFFFFFFFF is white with full alpha.
		assertEquals(0xFFFFFFFF, account.getRenderState().getBackgroundColor().getArgb());
		assertFalse(((StyleElement) ((TmlDocument) account.getOwnerDocument()).getStyleElement().get(0)).hasTabIndex());
	}
}
