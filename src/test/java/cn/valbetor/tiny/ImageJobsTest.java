/*
 * Checks that the images and backgrounds of jobs2/image.tml load: local and remote files, plain
 * and nine-patch backgrounds, and animation frames. It also checks that they are scaled to the
 * density and fitted into their box when drawn. Backgrounds load only when a box is first drawn,
 * so tests draw the host's root into an offscreen bitmap before waiting on the elements' bitmaps.
 */
package cn.valbetor.tiny;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.valbetor.tiny.net.NetClientConfig;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.dom.impl.TmlImageElement;
import cn.valbetor.tiny.ui.Box;

@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {
	/** Robolectric lays pages out but does not draw them; backgrounds load when a box is first drawn. */
	static void draw(PageHost host) {
		host.root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void showsImagesAndBackgrounds() throws Exception {
		PageHost host = new PageHost(null);
		host.loaded(PageHost.base() + "jobs2/image.tml", "get");
		draw(host);
		TmlImageElement local = (TmlImageElement) host.box("local").getElement();
		TmlImageElement remote = (TmlImageElement) host.box("remote").getElement();
		TmlElement bg = host.box("bg").getElement(), nine = host.box("nine").getElement();
		// Every source loads asynchronously, so one wait covers them all; 'am' counts as loaded
		// once its AnimationDrawable holds two frames.
		PageHost.await(() -> local.getBitmap() != null && remote.getBitmap() != null && bg.background.bitmap != null
				&& nine.background9.bitmap != null && ((AnimationDrawable) host.box("am").getBackground()).getNumberOfFrames() == 2);
		assertEquals(4, remote.getBitmap().getWidth());
		draw(host);
		PageHost.tap(host.box("get"));
		// 'data' receives the image as base64, and 'iVBOR' is how a PNG signature begins in
		// base64.
		PageHost.await(() -> host.box("data").getElement().getAttribute("value").startsWith("iVBOR"));
	}

	@Test
	public void animatedFramesAreScaledToTheDeviceDensity() throws Exception {
		// Setting the device density to twice the resource density makes frames scale by two; the
		// finally block restores the ratio for later tests.
		NetClientConfig.densityDpi = 2 * NetClientConfig.resDensityDpi;
		try {
			PageHost host = new PageHost(null);
			host.loaded(PageHost.base() + "jobs2/image.tml", "am");
			draw(host);
			TmlElement am = host.box("am").getElement();
			PageHost.await(() -> am.amBackground.frames != null && am.amBackground.frames.size() == 2);
			// frames.zip holds 2x2 frames
			assertEquals(4, ((Bitmap) am.amBackground.frames.get(0)).getWidth());
		} finally {
			NetClientConfig.densityDpi = NetClientConfig.resDensityDpi;
		}
	}

	/** the 4x2 dot fits its 20x20 box whole: 20x10, with empty bands above and below */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void fitCenterImageFitsItsBox() throws Exception {
		PageHost host = new PageHost(null);
		Box fit = host.loaded(PageHost.base() + "jobs2/image.tml", "fit");
		PageHost.await(() -> ((TmlImageElement) fit.getElement()).getBitmap() != null);
		Bitmap shown = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		fit.draw(new Canvas(shown));
		// The 4x2 dot scaled to width 20 gives height 10, centred in rows 5 to 15, so row 2 is
		// transparent (0) and row 10 is opaque red.
		assertEquals(0, shown.getPixel(10, 2));
		assertEquals(0xFFFF0000, shown.getPixel(10, 10));
	}
}
