/*
 * Box hosting an EditText. Text, type, selection and max-length changes are posted to the handler
 * as tasks, while focus and blur act on editText directly. Each measure pass first copies the
 * render state's font size, colour, bold or italic style and text alignment onto editText, then
 * lets the superclass measure. When a value attribute exists, it fills any unset width or height
 * from the text.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.EditText;

import cn.valbetor.tiny.css.render.Color;
import cn.valbetor.tiny.css.render.Font;
import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.util.DensityUtil;

public class Input extends Box {
	InputTextWatcher inputListener;
	protected Rect textBounds = new Rect();
	int cursorPosition = 0;
	int maxLength = -1;
	EditText editText;
	public Input(Context context, TmlElement element) {
		super(context,element);

		handler.post(new InputInitializer(this, context));

	}
	public void setMaxLength(int maxLength) {

		handler.post(new InputMaxLengthUpdater(this, maxLength));
	}
	public void setSelection(int start, int stop) {

		handler.post(new InputSelectionUpdater(this, start, stop));
	}
	public void setInputType(String type) {

		handler.post(new InputTypeUpdater(this, type));

	}
	public void setText(String text) {

		handler.post(new InputTextUpdater(this, text));

	}
	@Override
	public void blur() { 
		super.blur();
		editText.clearFocus();
	}
	@Override
	public void focus() {  
		super.focus();
		editText.requestFocus();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Font font = element.getRenderState().getFont();
		Color color = element.getRenderState().getColor();
		// The font size is in px and is converted to sp because setTextSize takes sp.
		editText.setTextSize(DensityUtil.pxToSp(this.getContext(), font.getSize()));
		if (color != null)
			editText.setTextColor(color.getArgb());
		if (font.style == Font.STYLE_BOLD)
			editText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		if (font.style == Font.STYLE_ITALIC)
			editText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
		int g = editText.getGravity();
		int ta = element.getRenderState().getTextAlign();
		// h holds only horizontal bits, so OR-ing in CENTER_VERTICAL and masking the vertical bits
		// always yields CENTER_VERTICAL. Align 0 gives LEFT|CENTER_VERTICAL, 2 gives
		// RIGHT|CENTER_VERTICAL and 1 gives CENTER; any other value keeps the current gravity.
		if (ta == 0) {
			int h = g & Gravity.HORIZONTAL_GRAVITY_MASK;
			int v = (Gravity.CENTER_VERTICAL | h) & Gravity.VERTICAL_GRAVITY_MASK;
			g = Gravity.LEFT | v;
			editText.setGravity(g);
		}
		if (ta == 1) {
			editText.setGravity(Gravity.CENTER);
		}
		if (ta == 2) {

			int h = g & Gravity.HORIZONTAL_GRAVITY_MASK;
			int v = (Gravity.CENTER_VERTICAL | h) & Gravity.VERTICAL_GRAVITY_MASK;
			int gravity = Gravity.RIGHT | v;
			editText.setGravity(gravity);

		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int wid = this.getMeasuredWidth();
		int hei = this.getMeasuredHeight();
		// 未指定宽或高时，按文字内容计算
		if (element != null) {
			String text = element.getAttribute("value");

			if (text != null) {

				Length width = element.getRenderState().getWidth();
				Length height = element.getRenderState().getHeight();
				int w = wid;
				int h = hei;
				editText.getPaint().getTextBounds(text, 0, text.length(), textBounds);

				if (width == null) {
					// The width comes from the value text's bounds in editText's paint, plus
					// padding.
					w = textBounds.width() + this.getPaddingLeft() + this.getPaddingRight();

				}
				if (height == null) {
					// The height uses editText's last measured height plus padding.
					h = editText.getMeasuredHeight() +this.getPaddingTop()+this.getPaddingBottom();
				}

				this.setMeasuredDimension(w, h);

			}
		}

	}
}
