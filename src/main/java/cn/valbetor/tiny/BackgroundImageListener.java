/*
 * Decodes a downloaded background image and sets it on the element. It scales the image first only
 * when it came from a file URI and the densities differ. The listener keeps its request so that
 * the source URI can be checked once the bytes arrive.
 */
package cn.valbetor.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.NetClientConfig;
import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

class BackgroundImageListener implements RequestListener {
	final BackgroundImageLoader loader;
	private final TmlElement node;
	private final Request request;

	BackgroundImageListener(BackgroundImageLoader loader, Request request, TmlElement node) {
		this.loader = loader;
		this.request = request;
		this.node = node;
	}

	public void onData(Object response) {
	}

	public void onData(byte[] response) {

		try {

			Bitmap bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);

			// 背景图片：本地文件按屏幕密度缩放
			if (request.getURI().toString().startsWith("file")) {
				// Network images keep their decoded size. Example for a file image: densityDpi 240
				// over resDensityDpi 160 gives 1.5, turning 40x40 into 60x60.
				if (NetClientConfig.densityDpi != NetClientConfig.resDensityDpi) {
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();
					float pixScale = (float) NetClientConfig.densityDpi / NetClientConfig.resDensityDpi;
					Matrix matrix = new Matrix();
					matrix.postScale(pixScale, pixScale);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
				}
			}
			if (node != null) {
				node.setBackgroundImage(bitmap);
			}

		} catch (Exception e) {
			// Exceptions are caught and printed, and the node is then left without the new image.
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
