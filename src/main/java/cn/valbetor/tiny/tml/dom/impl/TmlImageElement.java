/*
 * Image element that holds a decoded Bitmap. Setting src queues an ImageLoadTask on the context's
 * handler, and setBitmap stores the result and invalidates the element once it has a renderable.
 * loadImageData returns the picture as Base64 text, either read from a local file or encoded from
 * the held bitmap. release recycles that bitmap.
 */
package cn.valbetor.tiny.tml.dom.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.valbetor.tiny.TinyContext;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * 表示Image标签元素的实现类。
 * 
 * 
 */
public class TmlImageElement extends TmlElement {

	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if(this.renderable != null){
			super.invalidate();
		}
		
	}

	/**
	 * 取得图片数据。
	 * @return Base64图片数据
	 */
	public String loadImageData() {
		int BUFFER_SIZE = 1024;

		String data = null;

		String src = this.getAttribute("src");

		System.out.println("getData:" + src);

		if (src != null && src.startsWith("local://")) {

			try {
				BufferedInputStream bis = new BufferedInputStream(
						new FileInputStream(src.substring(8)));

				ByteArrayOutputStream output = new ByteArrayOutputStream();

				byte[] buff = new byte[BUFFER_SIZE];

				int rc = 0;
				while ((rc = bis.read(buff, 0, buff.length)) != -1) {
					output.write(buff, 0, rc);
				}

				byte[] imgBuffer = output.toByteArray();
				bis.close();

				Bitmap bitmap = BitmapFactory.decodeByteArray(imgBuffer, 0,
						imgBuffer.length);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bitmap.recycle();
				byte[] bytes = bos.toByteArray();
				String imageStr = Base64.encodeToString(bytes, Base64.NO_WRAP);

				data = imageStr;

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (bitmap != null) {

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			// The held bitmap is encoded as PNG and kept, unlike the temporary bitmap decoded from
			// a local file, which is recycled.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			byte[] bytes = bos.toByteArray();
			String imageStr = Base64.encodeToString(bytes, Base64.NO_WRAP);

			data = imageStr;

		}

		// Null when src is not local and no bitmap is held, or when reading or encoding the local
		// file failed.
		return data;

	}

	@Override
	public void release() {
		 super.release();
		 // The field is cleared after recycling, so getBitmap and loadImageData no longer reach a
		 // recycled bitmap.
		 if(bitmap != null && !bitmap.isRecycled()){
			 bitmap.recycle();
			 bitmap = null;
		 }
	}

	@Override
	public void setAttribute(String name, String value) {

		super.setAttribute(name, value);
		
		// The attribute name is matched case-insensitively, so "SRC" also starts a load.
		if(name.toLowerCase().equals("src")){
			
			TinyContext context = ((TmlDocument)ownerDocument).getContext();
			context.getHandler().post(new ImageLoadTask(this, value, context));
			
		}
		
	}

}
