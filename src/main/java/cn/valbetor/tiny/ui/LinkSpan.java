/*
 * Clickable span that TextBlock lays over its whole text when the element has an onclick
 * attribute. A click calls the element's onclick with a null event, and drawing keeps
 * ClickableSpan's default link style.
 */
package cn.valbetor.tiny.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.valbetor.tiny.tml.dom.impl.TextElement;

class LinkSpan extends ClickableSpan {
 
    private final TextElement element;

    final TextBlock textBlock;
    LinkSpan( TextBlock textBlock, TextElement element) {

        this.textBlock = textBlock;
        this.element = element;
    }

    @Override
    public void onClick(View widget) {
    	element.onclick(null);
     
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
    	 
        super.updateDrawState(drawState);
    }
}
