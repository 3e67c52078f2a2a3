/*
 * Wraps an edit control in a box; setup, input type changes and value changes are posted to the
 * handler instead of being run at once. onMeasure copies font size, colour, style and text
 * alignment from the element's render state into the EditText. When the element has a value
 * attribute, each axis without a CSS size is sized to that text's bounds plus padding.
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

public class TextArea extends Box {

	EditText editText;
	
	TextAreaWatcher textChangeListener;
	
	protected Rect textBounds = new Rect();
	
	int selectionStart = 0;
	int selectionEnd = -1;
	
	
	public TextArea(Context context, final TmlElement element) {
		super(context, element);
		
		// Posted, so setup runs after this constructor returns.
		handler.post(new EditTextInitializer(this, context));
	}

	public void setInputTypeAsync(final String type)
	{
		// Posted, so the type is applied after this call returns.
		handler.post(new InputTypeSetter(this, type));
	}
	public void setValueAsync(final String value)
	{
		// Like the input type, the new text is applied later on the handler's looper, not during
		// this call.
		handler.post(new TextReplacer(this, value));
	}
	
	@Override
	public void blur()
	{
		super.blur();
		editText.clearFocus();
	}
	
	@Override
	public void focus()
	{
		super.focus();
		editText.requestFocus();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		
		Font font = element.getRenderState().getFont();
		Color color = element.getRenderState().getColor();
		
		// The font size is in pixels, and it is converted because the one-argument setTextSize
		// takes sp.
		editText.setTextSize(DensityUtil.pxToSp(getContext(), font.getSize()));
		if(color != null)
		{
			editText.setTextColor(color.getArgb());
		}
		if(font.style == Font.STYLE_BOLD)
		{
			editText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		}
		if(font.style == Font.STYLE_ITALIC)
		{
			editText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
		}
		
		// Align values 0, 1 and 2 select left, centre and right; any other value leaves the
		// gravity as it was.
		int textAlign = editText.getGravity();
		int align = element.getRenderState().getTextAlign();
		
		if(align ==0){
			textAlign = (textAlign & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.HORIZONTAL_GRAVITY_MASK) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;							
			editText.setGravity(textAlign);
		}
		if(align ==1){			
			editText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		}
		if(align ==2){			
			textAlign = (textAlign & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.HORIZONTAL_GRAVITY_MASK) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;				
			editText.setGravity(textAlign);
		}
		

		if(element != null)
		{
			String val = element.getAttribute("value");
			if(val != null)
			{
				Length widthSize = element.getRenderState().getWidth();
				Length heightSize = element.getRenderState().getHeight();
				editText.getPaint().getTextBounds(val, 0, val.length(), textBounds);
				// Only an axis without a CSS size takes the text bounds; a sized axis keeps what
				// super.onMeasure measured.
				width = widthSize==null?textBounds.width() + getPaddingLeft() + getPaddingRight(): width;
				height = heightSize==null?textBounds.height() + getPaddingTop() + getPaddingBottom(): height;
				setMeasuredDimension(width, height);
			}
		}
	}
}
