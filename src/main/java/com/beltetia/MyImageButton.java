/*
 * Draws the bitmap passed to setImageBitmap clipped to an oval that fills the view. A white oval
 * is drawn first, and the bitmap is blended over it with MULTIPLY, so pixels outside the oval stay
 * transparent. setImageBitmap only stores the bitmap and switches the view to a software layer,
 * and onDraw draws nothing until a bitmap has been stored.
 */
package com.beltetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class MyImageButton extends ImageButton {
	private Paint mpaint;
	/**
	 * White oval mask, built on the first draw at the view's size at that moment and reused by
	 * later draws.
	 */
	private Bitmap mDstB;
	/**
	 * MULTIPLY multiplies source alpha by destination alpha, so the bitmap keeps pixels only where
	 * the oval is opaque.
	 */
	private PorterDuffXfermode xfermode;

	private Bitmap bitmap;
	private Rect bitmapRect = new Rect();
	/**
	 * Turns on anti-aliasing and bitmap filtering for the canvas while the image is drawn.
	 */
	private PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Each constructor sets up the same anti-aliased paint and MULTIPLY mode; the mask stays null
	 * until onDraw knows the size.
	 */
	public MyImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mpaint = new Paint();
		mpaint.setStyle(Paint.Style.STROKE);
		mpaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mpaint.setAntiAlias(true);
		mDstB = null;
		// dst被绘制之前的图层要求为透明的,也就是,dst和图层交集外的区用透明代替了
		// src是你打算往上盖的东西

		xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
	}

	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mpaint = new Paint();
		mpaint.setStyle(Paint.Style.STROKE);
		mpaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mpaint.setAntiAlias(true);
		mDstB = null;
		xfermode = new PorterDuffXfermode(
				PorterDuff.Mode.MULTIPLY);
	}

	public MyImageButton(Context context) {
		super(context);
		mpaint = new Paint();
		mpaint.setStyle(Paint.Style.STROKE);
		mpaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mpaint.setAntiAlias(true);
		mDstB = null;
		xfermode = new PorterDuffXfermode(
				PorterDuff.Mode.MULTIPLY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		getDrawable();
		if (bitmap != null) {
			if (mDstB == null) {
				mDstB = makeDst(getWidth(), getHeight());
			}
			// The bitmap is stretched over the whole view, matching the oval's bounds.
			bitmapRect.set(0, 0, getWidth(), getHeight());
			canvas.save();
			canvas.setDrawFilter(pdf);
			// The mask goes down first as the destination, and the bitmap drawn next with the
			// transfer mode is cut to it; clearing the mode afterward leaves the paint plain for
			// the next mask draw.
			canvas.drawBitmap(mDstB, 0, 0, mpaint);
			mpaint.setXfermode(xfermode);
			canvas.drawBitmap(bitmap, null, bitmapRect, mpaint);
			mpaint.setXfermode(null);
			canvas.restore();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// A software layer gives the view an offscreen bitmap, so MULTIPLY blends against
				// the oval just drawn; the SDK check keeps the call off versions older than
				// Honeycomb, which lack it.
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opaque white oval on a transparent ARGB_8888 bitmap of w by h; createBitmap rejects a w or h
	 * of 0, so the view must already be laid out.
	 */
	private Bitmap makeDst(int w, int h) {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.parseColor("#ffffffff"));
		c.drawOval(new RectF(0, 0, w, h), p);
		return bm;
	}
}
