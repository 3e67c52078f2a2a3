/*
 * Configures Android views: one method fetches an image through the element context's net client
 * and shows the decoded bitmap, others give an ImageView fixed RelativeLayout size with stretch
 * scaling, or set a TextView's text and color.
 */
package com.beltetia.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class tool {
	public void initImageView(final Object iv , String image_URL ,final TmlElement element){
		
		Request request = new Request(image_URL, element.getContext().getNetClient());
		request .method=Request.GET;
		request.priority=Request.RES;
		request.addListener(new RequestListener() {
					private Handler handler = element.getContext().getHandler();

					@Override
					public void onData(Object result) {
					}

					@Override
					public void onData(byte[] result) {
						// decodeByteArray returns null for undecodable bytes, so the view would
						// then show no image.
						final Bitmap bit = BitmapFactory.decodeByteArray(result, 0, result.length);
						// The bitmap is applied inside a Runnable posted to the context's handler,
						// not directly in this callback.
						handler.post(new Runnable() {

							@Override
							public void run() {
								((ImageView)iv).setImageBitmap(bit);
							}
						});
					}
					@Override
					public void onError(Object error, Object... args) {
					}

					public void onError(Object result) {
						System.out.println(result.toString());
					}

					@Override
					public void onProgress(long length) {
					}

					@Override
					public void onTransferred(long transferred, long length) {
					}
				});
		// Sent only after the listener is attached, so its callbacks are in place for the
		// response.
		element.getContext().getNetClient().sendPacket(request);
	}
	
	public ImageView initImageView(int width , int height,ImageView iv){
		RelativeLayout.LayoutParams lp = picSize(width, height);
		iv.setLayoutParams(lp);
		iv.setPadding(0, 0, 0, 0);
		// FIT_XY stretches the image to the given width and height, ignoring its aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return iv;
	}
	
	public RelativeLayout.LayoutParams picSize(int width , int height){
		return new RelativeLayout.LayoutParams(width, height);
	}
	
	public void initTextView(TextView tv,String text,int color){
		tv.setText(text);
		tv.setTextColor(color);
	}
}
