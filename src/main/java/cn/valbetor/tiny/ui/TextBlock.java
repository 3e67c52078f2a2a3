/*
 * Holds one piece of text on a line together with its element, and derives paint, spans and bounds
 * from the element's render state. Every getter except getText and isLineBreak runs updateStyle
 * first, so each call re-reads the font, colour and line height and sets the spans again. The
 * constructor builds the SpannableString and, when the element has an onclick attribute, adds a
 * LinkSpan so that taps reach the element.
 */
package cn.valbetor.tiny.ui;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.css.render.Color;
import cn.valbetor.tiny.css.render.Font;
import cn.valbetor.tiny.tml.dom.impl.TextElement;

/**
 * 用于描述一段在同一行内的连续文字的区域。
 */
public class TextBlock {

	public int index;
	public int offsetY;
	public int offsetX;
	protected TextElement element;
	protected String text;
	protected TextPaint paint = new TextPaint();
	protected boolean lineBreak = false;
	protected Rect bounds = new Rect();

	protected Rect drawBounds = new Rect();
	public float lineHeight = -1;
	/**
	 * Null when text is null, in which case getSpannedText returns null.
	 */
	private SpannableString spannedText;

	public TextBlock(TextElement element, String text, boolean lineBreak) {
		super();
		this.element = element;
		this.text = text;
		this.lineBreak = lineBreak;
		if (text != null) {
			spannedText = new SpannableString(text);
		}
		if (element != null && element.getAttribute("onclick") != null) {
			System.out.println(">>>>>>>>>>>>>" + element + " " + element.getAttribute("onclick"));

			if (spannedText != null) {

				spannedText.setSpan(new LinkSpan(this, element), 0,
						this.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * Sums each character's width rounded up, so widths of 5.2 and 5.2 give 12, not 10.4. Null or
	 * empty text gives 0.
	 */
	static public int measureText(Paint paint, String buffer) {

		int wid = 0;

		if (buffer != null && buffer.length() > 0) {
			int len = buffer.length();
			float widArr[] = new float[len];
			paint.getTextWidths(buffer, widArr);
			for (int i = 0; i < len; i++) {
				wid += (int) Math.ceil(widArr[i]);
			}

		}
		return wid;
	}

	private void updateStyle() {
		if (element != null) {
			Font font = element.getRenderState().getFont();
			Color color = element.getRenderState().getColor();
			paint.setTextSize(font.getSize());
			paint.setAntiAlias(true);
			if (color != null)
				paint.setColor(color.getArgb());
			// 初始化字体相关
			String family = font.family;
			Typeface tf = Typeface.DEFAULT;
			// Uses the registered face from Tiny.fontFaces when the family has one, and the
			// default typeface otherwise.
			if (Tiny.fontFaces.get(family) != null) {
				tf = Tiny.fontFaces.get(family);
			}
			if (font.style == Font.STYLE_NORMAL) {
				paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
			}
			if (font.style == Font.STYLE_BOLD) {
				paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
			}
			if (font.style == Font.STYLE_ITALIC) {
				paint.setTypeface(Typeface.create(tf, Typeface.ITALIC));
			}
			// Once set, lineHeight keeps its last value even when the render state later has none.
			if (element.getRenderState().getLineHeight() != null) {
				lineHeight = element.getRenderState().getLineHeight().value;
			}

			if (spannedText != null) {
				if (color != null) {
					spannedText.setSpan(new ForegroundColorSpan(color.getArgb()), 0, text
							.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				spannedText.setSpan(new AbsoluteSizeSpan((int) font.getSize()), 0,
						text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				if (font.style == Font.STYLE_BOLD) {
					spannedText.setSpan(Typeface.create(tf, Typeface.BOLD), 0, text.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}

				if (font.style == Font.STYLE_ITALIC) {
					spannedText.setSpan(Typeface.create(tf, Typeface.ITALIC), 0, text.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}

			}

			if (text != null) {
				paint.getTextBounds(text, 0, text.length(), drawBounds);
				paint.getTextBounds(text, 0, text.length(), bounds);

				// Without a line height, both rects are the ones from Paint.getTextBounds,
				// measured from the baseline, so top is usually negative.
				int hei = Math.abs(bounds.bottom - bounds.top);
				// With a line height, both rects start at 0,0: the width is the rounded-up text
				// width plus the font spacing, and the height is the glyph height plus the line
				// height. A glyph height of 20 and a line height of 30 give a bottom of 50.
				if (lineHeight != -1) {
					bounds.left = 0;
					bounds.top = 0;
					bounds.right = measureText(paint, text) + (int) paint.getFontSpacing();
					bounds.bottom = (int) lineHeight + hei;

					drawBounds.left = 0;
					drawBounds.top = 0;
					drawBounds.right = measureText(paint, text) + (int) paint.getFontSpacing();
					drawBounds.bottom = hei + (int) lineHeight;
				}
			}
		}
	}

	public void dispatchTouch(MotionEvent e) {
		// Touches on a block without an element are dropped.
		if (element != null) {
			element.onclick(e);
		}
	}

	public boolean isLineBreak() {
		return lineBreak;
	}

	public float getLineHeight() {

		updateStyle();
		return lineHeight;
	}

	public SpannableString getSpannedText() {
		updateStyle();
		return spannedText;
	}

	public TextPaint getPaint() {
		updateStyle();
		return paint;
	}

	public String getText() {
		return text;
	}

	public Rect getBounds() {
		updateStyle();
		return bounds;
	}

	public Rect getDrawBounds() {
		updateStyle();
		return drawBounds;
	}
}
