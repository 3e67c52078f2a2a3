/*
 * Acts as a drop-down: the element's child elements become options in an adapter, and showDialog
 * opens a single-choice dialog listing them. Picking an option records its index, copies the
 * option's value attribute into the element's value, redraws the box and fires the option's
 * onclick. dispatchDraw paints the caption of the option whose value matches the element's value,
 * aligned by text-align and centred vertically, using textPaint as styled in preLayout. onMeasure
 * sizes the box from the value text when the style gives no explicit width or height.
 */
package cn.valbetor.tiny.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import cn.valbetor.tiny.css.render.Border;
import cn.valbetor.tiny.css.render.Color;
import cn.valbetor.tiny.css.render.Font;
import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.css.render.TextShadow;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.List;

/**
 * android Spinner
 */
public class Select extends Box implements android.content.DialogInterface.OnClickListener {
    protected TextPaint textPaint = new TextPaint();
    protected Rect textBounds = new Rect();
    ElementListAdapter adapter;
    AlertDialog dialog;
    /**
     * Index of the last chosen option. It is -1 until a choice is made, which opens the dialog
     * with no item checked.
     */
    int selectedIndex = -1;

    public Select(Context context, TmlElement element) {
        super(context, element);
        adapter = new ElementListAdapter(getContext(), this.element, android.R.layout.simple_spinner_item);
        // Only element child nodes become options, in document order, so adapter positions match
        // option order.
        for (TmlElement childEle : (List<TmlElement>) this.element.getChildNodes()) {
            if (childEle.getNodeType() == Node.ELEMENT_NODE) {
                adapter.addElement(childEle);
            }
        }
        setFocusable(true);
        setClickable(true);
        setOnClickListener(new SelectClickListener(this, context));
        setOnFocusChangeListener(new SelectFocusListener(this));
    }

    public void showDialog(View v) {
        // A new dialog is built only when none is showing, so repeated clicks don't stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
            if (element.getAttribute("tip") != null) {
                builder.setTitle(element.getAttribute("tip"));
            }
            dialog = builder.setSingleChoiceItems(adapter, selectedIndex, this).show();
        }
    }

    @Override
    public void blur() {
        super.blur();
        this.clearFocus();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.element.getAttribute("value") != null) {
            String value = this.element.getAttribute("value");
            String caption = "";
            // If several options share the value, the last one with a caption wins. With no match,
            // the caption stays empty and nothing visible is drawn.
            for (TmlElement childEle : (List<TmlElement>) this.element.getChildNodes()) {
                if (childEle.getNodeType() == Node.ELEMENT_NODE) {
                    if (childEle.getAttribute("value") != null && childEle.getAttribute("value").equals(value) && childEle.getAttribute("caption") != null) {
                        caption = childEle.getAttribute("caption");
                    }
                }
            }
            this.textPaint.getTextBounds(caption, 0, caption.length(), this.textBounds);
            int x = this.getPaddingLeft();
            int align = this.element.getRenderState().getTextAlign();
            if (align == 0) {
                x = this.getPaddingLeft();
            }
            if (align == 1) {
                // textBounds is filled just above, from the caption that is drawn.
                x = (this.getMeasuredWidth() - this.textBounds.width()) / 2;
            }
            if (align == 2) {
                x = this.getMeasuredWidth() - this.textBounds.width() - this.getPaddingRight();
            }
            Border b = this.element.getRenderState().getBorder();
            int lineMin = 0;
            if (b != null) lineMin = (int) b.widths.getBottomWidth();
            // Centres the text bounds vertically and puts the baseline at their bottom, raised by
            // the bottom border width. E.g. height 60, text height 20 and border 2 give 20 + 20 -
            // 2 = 38.
            int y = ((this.getMeasuredHeight() - this.textBounds.height()) / 2) + this.textBounds.height() - lineMin;
            canvas.drawText(caption, x, y, this.textPaint);
        }
    }

    @Override
    public void focus() {
        super.focus();
        this.requestFocus();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is a position in adapter, and it matches the option order because the options were
        // added in document order.
        selectedIndex = which;
        TmlElement optionElement = (TmlElement) adapter.getItem(which);
        dialog.dismiss();
        if (element != null) {
            // value is written before invalidating, so the redraw shows the new option's caption.
            element.setAttribute("value", optionElement.getAttribute("value"));
            this.invalidate();
        }
        optionElement.onclick(null);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int maxWidth = this.getMeasuredWidth();
        int maxHeight = this.getMeasuredHeight();
        String value = element.getAttribute("value");
        if (value != null) {
            Length tWidth = element.getRenderState().getWidth();
            Length tHeight = element.getRenderState().getHeight();
            // Width is the text width plus one font spacing plus horizontal padding, and height is
            // the text height plus descent plus vertical padding. Each is used only when the style
            // sets no size and the spec is AT_MOST or UNSPECIFIED.
            this.textPaint.getTextBounds(value, 0, value.length(), this.textBounds);
            if (tWidth == null && (modeWidth == MeasureSpec.AT_MOST || modeWidth == MeasureSpec.UNSPECIFIED)) {
                maxWidth = this.textBounds.width() + (int) this.textPaint.getFontSpacing() + this.getPaddingLeft() + this.getPaddingRight();
            }
            if (tHeight == null && (modeHeight == MeasureSpec.AT_MOST || modeHeight == MeasureSpec.UNSPECIFIED)) {
                maxHeight = this.textBounds.height() + (int) this.textPaint.descent() + this.getPaddingTop() + this.getPaddingBottom();
            }
        }
        setMeasuredDimension(maxWidth, maxHeight);
    }

    @Override
    public void preLayout() {
        super.preLayout();
        if(element!=null){
            TextShadow ts = element.getRenderState().getTextShadow();
            Font font = element.getRenderState().getFont();
            Color color = element.getRenderState().getColor();
            this.textPaint.setTextSize(font.getSize());
            this.textPaint.setAntiAlias(true);
            if (color != null) {
                this.textPaint.setColor(color.getArgb());
            }
            // Only bold and italic change the typeface; any other style leaves the paint's current
            // typeface as it is.
            if (font.style == Font.STYLE_BOLD) {
                this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            }
            if (font.style == Font.STYLE_ITALIC) {
                this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            }
            if (ts != null) {
                this.textPaint.setShadowLayer(ts.getRadius(), ts.getDx(), ts.getDy(), ts.getColor());
            }
        }
    }
}
