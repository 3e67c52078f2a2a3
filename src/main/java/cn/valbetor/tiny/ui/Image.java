/*
 * Draws an image element's bitmap scaled into the box's inner area and sizes the box from the
 * bitmap's proportions. onMeasure keeps the superclass size unless the element has a bitmap, and
 * then fills in a missing width or height from the bitmap's aspect ratio. dispatchDraw draws the
 * children first, then makes a scaled copy of the bitmap according to scaleType and draws it,
 * going through BorderRadiusDrawer when the render state has a border radius. Both methods cast
 * element to TmlImageElement, so the element must be one.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.dom.impl.TmlImageElement;
import cn.valbetor.tiny.util.BorderRadiusDrawer;

public class Image extends Box {

	/**
	 * Scale the image uniformly (maintain the image's aspect ratio) so that
	 * one of the image's side fit the ImageView's side (length - padding)
	 *
	 * The other side is scaled accordingly
	 */
	public static final int SCALE_FIT_START = 0;

	/**
	 * SCALE_CENTER and SCALE_CENTER_INSIDE have no branch in dispatchDraw, so with either of them
	 * no bitmap is drawn.
	 */
	public static final int SCALE_CENTER = 1;

	public static final int SCALE_CENTER_INSIDE = 2;

	/**
	 * Scale the image uniformly (it maintains its aspect ratio) and center it
	 * in the view.
	 */
	public static final int SCALE_FIT_CENTER = 3;

	/**
	 * Stretch the image to make its sides fit the view's
	 */
	public static final int SCALE_STRETCH = -1;

	/**
	 * Stays stretch unless the constructor reads a scaleType attribute of exactly "fitCenter"; no
	 * other attribute value is recognised.
	 */
	protected int scaleType = Image.SCALE_STRETCH;

	public Image(Context context, TmlElement element) {
		super(context, element);

		if (this.element != null) {
			String scaleTypeName = this.element.getAttribute("scaleType");
			if (scaleTypeName != null) {
				if (scaleTypeName.equals("fitCenter")) {
					scaleType = Image.SCALE_FIT_CENTER;
				}
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Bitmap bitmap = ((TmlImageElement) element).getBitmap();

		if ((bitmap == null) || (bitmap.isRecycled())) {
			return;
		}

		Paint paint = new Paint();
		int w = bitmap.getWidth(), h = bitmap.getHeight();

		if (scaleType == SCALE_STRETCH) {
			// These are the ratios of inner size to bitmap size. A zero bitmap side makes the
			// float division give infinity or NaN rather than throw, and the check below then
			// returns.
			float sx = ((float) getMeasuredWidth() - getPaddingLeft() - getPaddingRight())
					/ w;
			float sy = ((float) getMeasuredHeight() - getPaddingTop() - getPaddingBottom())
					/ h;

			if ((w <= 0) || (h <= 0) || (sx <= 0) || (sy <= 0)) {
				return;
			}

			Matrix matrix = new Matrix();
			// Unequal scales stretch the image: a 50x100 bitmap in a 200x200 inner area gets sx 4
			// and sy 2.
			matrix.postScale(sx, sy);
			// createBitmap with filtering makes a new scaled copy on every draw.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

			if (bitmap == null || bitmap.isRecycled()) {
				return;
			}

			// 如果有圆角，则绘制时需要裁剪位图；否则简单绘制矩形即可。
			if (element != null && element.getRenderState().getBorderRadius() != null) {
				BorderRadiusDrawer.drawRoundedBitmap(this, bitmap, canvas, element.getRenderState().getBorderRadius());
				canvas.setDrawFilter(null);
			} else {
				// Drawn from the padding corner, so the scaled copy covers the inner area.
				canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), paint);
			}

		}

		if (scaleType == SCALE_FIT_CENTER) {

			float sx = ((float) getMeasuredWidth() - getPaddingLeft() - getPaddingRight())
					/ w;
			float sy = ((float) getMeasuredHeight() - getPaddingTop() - getPaddingBottom())
					/ h;

			if ((w <= 0) || (h <= 0) || (sx <= 0) || (sy <= 0)) {
				return;
			}

			Matrix matrix = new Matrix();

			// The smaller ratio wins, so the whole bitmap fits. For example, a 100x200 bitmap in a
			// 300x300 area gets sy=1.5 and becomes 150x300, so left is 75.
			if (sx < sy) {
				matrix.postScale(sx, sx);
			} else {
				matrix.postScale(sy, sy);

			}

			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

			if (bitmap == null || bitmap.isRecycled()) {
				return;
			}

			// 如果有圆角，则绘制时需要裁剪位图；否则简单绘制矩形即可。
			if (element != null && element.getRenderState().getBorderRadius() != null) {
				BorderRadiusDrawer.drawRoundedBitmap(this, bitmap, canvas, element.getRenderState().getBorderRadius());
				canvas.setDrawFilter(null);
			} else {
				// Centred against the whole measured size, padding included.
				int left = (getMeasuredWidth() - bitmap.getWidth()) / 2;
				int top = (getMeasuredHeight() - bitmap.getHeight()) / 2;
				canvas.drawBitmap(bitmap, left, top, paint);
			}

		}
		if (scaleType == SCALE_FIT_START) {

			float sx = ((float) getMeasuredWidth() - getPaddingLeft() - getPaddingRight())
					/ w;
			float sy = ((float) getMeasuredHeight() - getPaddingTop() - getPaddingBottom())
					/ h;

			if ((w <= 0) || (h <= 0) || (sx <= 0) || (sy <= 0)) {
				return;
			}

			Matrix matrix = new Matrix();

			// The bitmap's shape picks the ratio: portrait or square scales by width, landscape by
			// height. A 100x200 bitmap in a 300x300 area uses sx 3 and becomes 300x600, drawn from
			// the padding corner and extending beyond the area's height.
			if (w <= h) {
				matrix.postScale(sx, sx);
			} else {
				matrix.postScale(sy, sy);

			}

			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

			if (bitmap == null || bitmap.isRecycled()) {
				return;
			}
			// 如果有圆角，则绘制时需要裁剪位图；否则简单绘制矩形即可。
			if (element != null && element.getRenderState().getBorderRadius() != null) {
				BorderRadiusDrawer.drawRoundedBitmap(this, bitmap, canvas, element.getRenderState().getBorderRadius());
				canvas.setDrawFilter(null);
				 
			} else {
				
				canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), paint);

			}

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass measures first, and its result stands when there is no bitmap.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int wmode = MeasureSpec.getMode(widthMeasureSpec);
		int hmode = MeasureSpec.getMode(heightMeasureSpec);

		int wid = this.getMeasuredWidth();
		int hei = this.getMeasuredHeight();

		TmlImageElement imageElement = (TmlImageElement) element;

		if (imageElement.getBitmap() != null) {
			Length width = imageElement.getRenderState().getWidth();
			Length height = imageElement.getRenderState().getHeight();

			// With the width set and the height open, the height follows the bitmap ratio: a 300
			// px width and a 200x100 bitmap give 150.
			if (width != null && height == null) {
				hei = (int) (((float) wid / (float) imageElement.getBitmap().getWidth()) * ((float) imageElement
						.getBitmap().getHeight()));
			}
			if (height != null && width == null) {
				wid = (int) (((float) hei / (float) imageElement.getBitmap().getHeight()) * ((float) imageElement
						.getBitmap().getWidth()));

			}

			// With neither set, the bitmap's own pixel size is used, regardless of padding and the
			// specs.
			if (width == null && height == null) {
				wid = imageElement.getBitmap().getWidth();
				hei = imageElement.getBitmap().getHeight();

			}

			// With both set, this simply sets the superclass size again.
			setMeasuredDimension(wid, hei);

		}

	}
}
