/*
 * Draws an element's "value" attribute as one line of text over the Box drawing. preLayout sets up
 * textPaint from the render state's font, color and shadow. onMeasure uses that paint to size the
 * view and fill textBounds, and dispatchDraw reads textBounds to align the text and place its
 * baseline.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.css.render.Border;
import cn.valbetor.tiny.css.render.Color;
import cn.valbetor.tiny.css.render.Font;
import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.css.render.TextShadow;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class Label extends Box
{

  public Label(Context context, TmlElement elm)
  {
    super(context, elm);
    textPaint = new TextPaint();
    textBounds = new Rect();
  }
  
  /**
   * Sums the rounded-up width of each character, so the total can exceed the paint's own measure:
   * two characters of 5.2 give 12, not 10.4. A null or empty string gives 0.
   */
  public static int measureText(Paint paint, String s)
  {
    int width = 0;
    if(s != null && s.length() > 0)
    {
      int len = s.length();
      float[] widths = new float[len];
      paint.getTextWidths(s, widths);
      for(int i = 0; i < len; i++)
        width += (int) Math.ceil(widths[i]);
    }
    return width;
  }

  protected void dispatchDraw(Canvas canvas)
  {
    super.dispatchDraw(canvas);
    final String text = element.getAttribute("value");
    if(text != null)
    {
      final int textAlign = renderState.getTextAlign();
      // Alignment 0 and any unknown value keep the left padding. Alignment 1 centres the text in
      // the full width and ignores padding. Alignment 2 puts the text's right edge at the right
      // padding.
      int stringStartPos = getPaddingLeft();
      if(textAlign == 0)
        stringStartPos = getPaddingLeft();
      if(textAlign == 1)
        stringStartPos = (getMeasuredWidth() - textBounds.width()) / 2;
      if(textAlign == 2)
        stringStartPos = getMeasuredWidth() - textBounds.width() - getPaddingRight();
      int bottomMargin = 0;
      Border border = renderState.getBorder();
      if(border != null)
        bottomMargin = (int)border.radius.getValue();
      // The text is centred vertically using its bounds height and the descent, then lifted by the
      // border radius: height 40, bounds 14, descent 4 and radius 3 give 14 + (40 - 14 - 4) / 2 -
      // 3 = 22.
      final int stringBaseLine = textBounds.height() + (getMeasuredHeight() - textBounds.height() - (int)textPaint.getFontMetrics().descent) / 2 - bottomMargin;
      canvas.drawText(text, stringStartPos, stringBaseLine, textPaint);
    }
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int widthMode = android.view.View.MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = android.view.View.MeasureSpec.getMode(heightMeasureSpec);
    int measuredWidth = getMeasuredWidth();
    int measuredHeight = getMeasuredHeight();
    String text = element.getAttribute("value");
    // Without a value, the Box measurement stands. A dimension set in the render state is also
    // kept. An unset one is sized from the text plus padding, with the height taken as descent
    // minus ascent: ascent -12 and descent 4 give 16.
    if(text != null)
    {
      
      Length width = renderState.getWidth();
      Length height = renderState.getHeight();
      textPaint.getTextBounds(text, 0, text.length(), textBounds);
      Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
      measuredWidth = width == null ? measureText(textPaint, text) + getPaddingLeft() + getPaddingRight() : measuredWidth;
      measuredHeight = height == null ? Math.abs((int)(fontMetrics.descent - fontMetrics.ascent)) + getPaddingTop() + getPaddingBottom() : measuredHeight;
      setMeasuredDimension(measuredWidth, measuredHeight);
    }
  }
  
  public void preLayout()
  {
    super.preLayout();
    if(element != null)
    {
      TextShadow textShadow = renderState.getTextShadow();
      Font font = renderState.getFont();
      Color color = renderState.getColor();
      // The render state's font is used without a null check, so it must be present.
      textPaint.setTextSize(font.getSize());
      textPaint.setAntiAlias(true);
      if(color != null)
        textPaint.setColor(color.getArgb());
      String family = font.family;
      Typeface toSet = Typeface.DEFAULT;
      if(Tiny.fontFaces.get(family) != null)
        toSet = Tiny.fontFaces.get(family);
      // A style other than these three leaves the typeface from any earlier call. Italic also
      // skews the text for a visible slant.
      if(font.style == Font.STYLE_NORMAL)
        textPaint.setTypeface(Typeface.create(toSet, Typeface.NORMAL));
      if(font.style == Font.STYLE_BOLD)
        textPaint.setTypeface(Typeface.create(toSet, Typeface.BOLD));
      if(font.style == Font.STYLE_ITALIC)
      {
        textPaint.setTypeface(Typeface.create(toSet, Typeface.ITALIC));
        textPaint.setTextSkewX(-0.1F);
      }
      if(textShadow != null)
        textPaint.setShadowLayer(textShadow.getRadius(), textShadow.getDx(), textShadow.getDy(), textShadow.getColor());
    }
  }

  protected TextPaint textPaint;
  protected Rect textBounds;
}
