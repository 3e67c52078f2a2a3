/*
 * Static helpers built on two shared steps: inset turns a shadow into a margin, and outline turns
 * the view size, that margin and the corner radii into a Path. drawBackground, drawNinePatch and
 * drawBorder all shrink by the same inset, so fill, image and border line up; drawRoundedBitmap
 * uses the full view. Each sets the same filter on the canvas and undoes clips and transforms with
 * save and restore.
 */
package cn.valbetor.tiny.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import cn.valbetor.tiny.css.render.BackgroundImage;
import cn.valbetor.tiny.css.render.Border;
import cn.valbetor.tiny.css.render.BoxShadow;

/**
 * Draws a box's background, 9-patch, border and images inside its outline, rounded by the corner
 * radii of RenderState.getBorderRadius (four {rx, ry}, top-left first; null for square corners).
 * With a shadow the outline is inset so the shadow stays inside the view. The callers clear the
 * draw filter set here.
 */
public class BorderRadiusDrawer {
	/**
	 * Clears no flags and adds anti-aliasing and bitmap filtering to every paint the canvas draws
	 * with, so clipped curves and scaled bitmaps come out smoothed.
	 */
	private static final PaintFlagsDrawFilter FILTER = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private static float inset(BoxShadow shadow) {
		// The margin covers the blur plus the larger offset: radius 4, dx 3 and dy -6 give 4 + 6 =
		// 10 px on every side; no shadow gives 0.
		return shadow == null ? 0 : shadow.getRadius()
				+ Math.max(Math.abs(shadow.getDx()), Math.abs(shadow.getDy()));
	}

	private static Path outline(View view, float[][] radius, float inset) {
		Path path = new Path();
		RectF rect = new RectF(inset, inset, view.getWidth() - inset, view.getHeight() - inset);
		if (radius == null) {
			path.addRect(rect, Path.Direction.CW);
		} else {
			float[] radii = new float[8];
			// Path takes eight values, x then y for each corner; index i reads corner i / 2 and
			// axis i % 2, so radii[5] is radius[2][1], the third corner's ry.
			for (int i = 0; i < 8; i++) {
				radii[i] = radius[i / 2][i % 2];
			}
			path.addRoundRect(rect, radii, Path.Direction.CW);
		}
		return path;
	}

	/**
	 * The bitmap is centred without scaling: a 60x40 bitmap in a 100x100 view lands at (20, 30),
	 * and a larger one gets negative offsets and is cut by the clip.
	 */
	public static void drawRoundedBitmap(View view, Bitmap bitmap, Canvas canvas, float[][] radius) {
		canvas.setDrawFilter(FILTER);
		canvas.save();
		canvas.clipPath(outline(view, radius, 0));
		canvas.drawBitmap(bitmap, (view.getWidth() - bitmap.getWidth()) / 2f,
				(view.getHeight() - bitmap.getHeight()) / 2f, new Paint(Paint.FILTER_BITMAP_FLAG));
		canvas.restore();
	}

	/** the colour (casting the shadow), then the image at its position and scale */
	public static void drawBackground(View view, BackgroundImage bg, Canvas canvas, float[][] radius,
			BoxShadow shadow) {
		canvas.setDrawFilter(FILTER);
		Path path = outline(view, radius, inset(shadow));
		// A null colour skips the fill, and with it the shadow, since only this filled path casts
		// it.
		if (bg.backgroundColor != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(bg.backgroundColor.getArgb());
			if (shadow != null)
				paint.setShadowLayer(shadow.getRadius(), shadow.getDx(), shadow.getDy(), shadow.getColor());
			canvas.drawPath(path, paint);
		}
		if (bg.bitmap != null && !bg.bitmap.isRecycled()) {
			// getScaledSize is a percentage: 50 draws at half size, while 0 or below keeps the
			// natural size.
			float scale = bg.getScaledSize() > 0 ? bg.getScaledSize() / 100f : 1;
			canvas.save();
			canvas.clipPath(path);
			// Translating before scaling keeps bg.x and bg.y in view pixels: at 50 % a position of
			// 20 still starts the image 20 px in, not 10.
			canvas.translate(bg.x, bg.y);
			canvas.scale(scale, scale);
			canvas.drawBitmap(bg.bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
			canvas.restore();
		}
	}

	/** a compiled 9-patch through NinePatch; a raw .9.png by the marks of its top row and left column */
	public static void drawNinePatch(View view, BackgroundImage bg, Canvas canvas, float[][] radius,
			BoxShadow shadow) {
		Bitmap bm = bg.bitmap;
		if (bm == null || bm.isRecycled())
			return;
		canvas.setDrawFilter(FILTER);
		float in = inset(shadow);
		// The inset is cut to whole pixels here (10.6 becomes 10), while the clip path keeps the
		// fraction.
		Rect dst = new Rect((int) in, (int) in, (int) (view.getWidth() - in), (int) (view.getHeight() - in));
		canvas.save();
		canvas.clipPath(outline(view, radius, in));
		byte[] chunk = bm.getNinePatchChunk();
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			new NinePatch(bm, chunk, null).draw(canvas, dst);
		} else {
			int w = bm.getWidth();
			int h = bm.getHeight();
			int[] xs = stretch(bm, w, true);
			int[] ys = stretch(bm, h, false);
			// The one-pixel marker border stays out of every source rectangle. For w = 10 with
			// marks at x 4 and 5, xs is {4, 6}, so sx is {1, 4, 6, 9} and dx is {left, left + 3,
			// right - 3, right}: the 3 px edge columns keep their size and only the middle
			// stretches.
			int[] sx = { 1, xs[0], xs[1], w - 1 };
			int[] sy = { 1, ys[0], ys[1], h - 1 };
			int[] dx = { dst.left, dst.left + xs[0] - 1, dst.right - (w - 1 - xs[1]), dst.right };
			int[] dy = { dst.top, dst.top + ys[0] - 1, dst.bottom - (h - 1 - ys[1]), dst.bottom };
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					canvas.drawBitmap(bm, new Rect(sx[i], sy[j], sx[i + 1], sy[j + 1]),
							new Rect(dx[i], dy[j], dx[i + 1], dy[j + 1]), paint);
				}
			}
		}
		canvas.restore();
	}

	/** the stretched span (first, last + 1) marked black on the top row or left column */
	private static int[] stretch(Bitmap bm, int n, boolean row) {
		int a = -1;
		int b = -1;
		// The scan runs from 1 to n - 2, so corner pixels are never read, and only exact opaque
		// black counts. Separate marked spans merge into one from the first to the last, so marks
		// at 3 and 6 give {3, 7}.
		for (int i = 1; i < n - 1; i++) {
			if ((row ? bm.getPixel(i, 0) : bm.getPixel(0, i)) == Color.BLACK) {
				if (a < 0)
					a = i;
				b = i + 1;
			}
		}
		return a < 0 ? new int[] { 1, n - 1 } : new int[] { a, b };
	}

	/** each side in its width and colour; with rounded corners one stroke of the widest side */
	public static void drawBorder(View view, Border border, Canvas canvas, float[][] radius,
			BoxShadow shadow) {
		canvas.setDrawFilter(FILTER);
		int[] w = { border.topWidth, border.rightWidth, border.bottomWidth, border.leftWidth };
		cn.valbetor.tiny.css.render.Color[] c = { border.topStyle, border.rightStyle, border.bottomStyle, border.leftStyle };
		float in = inset(shadow);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (radius != null) {
			int k = 0;
			// With rounded corners the widest side wins, and a tie keeps the earlier side because
			// the test is strictly greater: widths {1, 4, 2, 4} pick the right side (k = 1).
			for (int i = 1; i < 4; i++) {
				if (w[i] > w[k])
					k = i;
			}
			if (w[k] > 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(w[k]);
				paint.setColor(c[k].getArgb());
				// The stroke is centred on its path, so moving the path in by half the width puts
				// the stroke's outer edge on the shadow-inset outline: width 4 with inset 10 gives
				// a path at 12.
				canvas.drawPath(outline(view, radius, in + w[k] / 2f), paint);
			}
			// Returning here keeps the square side rectangles below from drawing over the rounded
			// stroke.
			return;
		}
		float l = in;
		float t = in;
		float r = view.getWidth() - in;
		float b = view.getHeight() - in;
		// Each side is a filled rectangle along its whole edge. They overlap at the corners and a
		// later side paints over an earlier one, so the left side covers the top-left and
		// bottom-left corners.
		float[][] rects = { { l, t, r, t + w[0] }, { r - w[1], t, r, b }, { l, b - w[2], r, b }, { l, t, l + w[3], b } };
		for (int i = 0; i < 4; i++) {
			// Zero-width sides are skipped, so their colour is never read.
			if (w[i] > 0) {
				paint.setColor(c[i].getArgb());
				canvas.drawRect(rects[i][0], rects[i][1], rects[i][2], rects[i][3], paint);
			}
		}
	}
}
