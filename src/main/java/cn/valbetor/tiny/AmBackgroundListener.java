/*
 * Receives a downloaded zip archive and decodes each entry into a bitmap. It scales each frame
 * when the screen and resource densities differ, then hands the ordered frame list to the element
 * as its animated background.
 */
package cn.valbetor.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.NetClientConfig;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class AmBackgroundListener implements RequestListener {
	final AmBackgroundLoader loader;
	private final TmlElement node;

	AmBackgroundListener(AmBackgroundLoader loader, TmlElement node) {
		this.loader = loader;
		this.node = node;
	}

	public void onData(Object response) {
	}
 
	@Override
	public void onData(byte[] data) {
		ZipEntry ze;
		ZipInputStream zis;
		try {
			ArrayList frames = new ArrayList();
			zis = new ZipInputStream(new ByteArrayInputStream(data, 0, data.length));
			// Entries are read in archive order, so frame order follows the zip; decodeStream sees
			// only the bytes of the current entry.
			for (ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
				Bitmap bitmap = BitmapFactory.decodeStream(zis);
				if (NetClientConfig.densityDpi != NetClientConfig.resDensityDpi) {
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();
					// Example: densityDpi 320 and resDensityDpi 160 give pixScale 2.0, so a 100x50
					// frame becomes 200x100.
					float pixScale = (float) NetClientConfig.densityDpi / NetClientConfig.resDensityDpi;
					Matrix matrix = new Matrix();
					matrix.postScale(pixScale, pixScale);
					frames.add(Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true));
				}else{
					frames.add(bitmap);
				}
			}

			// 背景图片
			if (node != null) {
				TinyLog.i("TinyContext","zip:"+frames);
				node.setAmBackgroundImage(frames);
			}

		} catch (Exception e) {
			// Any failure while reading or decoding is caught and printed before
			// setAmBackgroundImage is reached, so the element receives no frames.
			e.printStackTrace();
		}
	}

	public void onError(Object code, Object... messages) {
		TinyLog.e("TinyContext", "loadBakcgroundImage error:" + code);
	}

	public void onProgress(long length) {
	}

	public void onTransferred(long progress, long length) {
	}
}
