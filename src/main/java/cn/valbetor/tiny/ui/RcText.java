/*
 * Shows the text of a TextElement through an inner TextView that fills the box. The element's text
 * blocks are appended to that view on the first measure pass. preLayout then copies font size,
 * colour, typeface, line spacing and maximum width from the element's render state onto the view
 * and its paint. The paint changes reach the displayed text because textPaint is the TextView's
 * own paint object.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.css.render.Border;
import cn.valbetor.tiny.css.render.Font;
import cn.valbetor.tiny.css.render.Color;
import cn.valbetor.tiny.css.render.Insets;
import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.css.render.RenderState;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.impl.TextElement;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.Queue;

public class RcText extends CBox {
    private TextView textView;
    /**
     * Set once the lines have been appended, so repeated measure passes don't append the same text
     * again.
     */
    private boolean textAppended = false;
    protected TextPaint textPaint = new TextPaint();
    public RcText(Context context, TmlElement element) {
        super(context, element);
        textView = new TextView(context);
        // Replaces the freshly created paint with the TextView's paint, so the settings made in
        // preLayout style the text that is shown.
        textPaint = textView.getPaint();
        textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(textView);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!textAppended) {
            // element must be a TextElement here. Each queued block is either a line break,
            // written as a newline, or a run of spanned text.
            Queue lines = ((TextElement) element).collectLines();
            while (!lines.isEmpty()) {
                TextBlock block = (TextBlock) lines.poll();
                if (block.isLineBreak()) {
                    textView.append("\n");
                } else {
                    textView.append(block.getSpannedText());
                }
            }
            textAppended = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void preLayout() {
        super.preLayout();
        if(element!=null&&textView!=null){
            RenderState rs = element.getRenderState();
            Font font = rs.getFont();
            Color color = rs.getColor();
            textPaint.setTextSize(font.getSize());
            textPaint.setAntiAlias(true);
            if (color != null) {
                textPaint.setColor(color.getArgb());
            }
            Typeface type = Typeface.DEFAULT;
            // A typeface registered in Tiny.fontFaces under the font family replaces the default.
            // The style checks below derive the normal, bold or italic variant from whichever
            // typeface was chosen.
            if(Tiny.fontFaces.get(font.family)!=null)
                type = Tiny.fontFaces.get(font.family);
            if (font.style == Font.STYLE_NORMAL) {
                textPaint.setTypeface(Typeface.create(type, Typeface.NORMAL));
            }
            if (font.style == Font.STYLE_BOLD) {
                textPaint.setTypeface(Typeface.create(type, Typeface.BOLD));
            }
            if (font.style == Font.STYLE_ITALIC) {
                textPaint.setTypeface(Typeface.create(type, Typeface.ITALIC));
            }
            Length lineHeight=rs.getLineHeight();
            if(lineHeight!=null){
                // Adds lineHeight.value as extra spacing between lines and scales each line's
                // height by 0.7.
                textView.setLineSpacing(lineHeight.value,(float)0.7);
            }
            Length maxWidth = rs.getMaxWidth();
            if(maxWidth!=null){
                //像素
                if(maxWidth.unit==Length.PX){
                    textView.setMaxWidth((int)maxWidth.value);
                }
                //相对于父容器宽度的百分比
                if(maxWidth.unit==Length.PERCENT){
                    // A percentage is taken of the parent's content width: its realWidth minus two
                    // padding insets and the border start and end widths. E.g. realWidth 400, both
                    // insets 10, no border and 50% give round(380 * 0.5) = 190. If the parent has
                    // no renderable yet, no maximum is set.
                    Node pNode=element.getParentNode();
                    if(pNode!=null){
                        TmlElement pElement=(TmlElement)pNode;
                        if(pElement.getRenderable()!=null){
                            Box pBox=pElement.getRenderable();
                            RenderState state=pElement.getRenderState();
                            Insets paddingInsets=state.getPaddingInsets();
                            Border border=state.getBorder();
                            int startwidth=0 , endwidth=0;
                            if(border!=null){
                                startwidth=(int)border.widths.getStartWidth();
                                endwidth=(int)border.widths.getEndWidth();
                            }
                            double w=pBox.realWidth-paddingInsets.getBottom()-paddingInsets.getLeft()-startwidth-endwidth;
                            int h=(int)Math.round(w*(maxWidth.value/100.0));
                            textView.setMaxWidth(h);
                        }
                    }
                }
            }else{
                // With neither max-width nor width set, lines are not wrapped to the view's width.
                if(rs.getWidth()==null){
                    textView.setHorizontallyScrolling(true);
                }
            }
        }
    }
}
