/*
 * Passes focus changes of the text area's EditText to its element as onfocus or onblur. The
 * element must be a TextAreaElement, or the cast throws.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

import cn.valbetor.tiny.tml.dom.impl.TextAreaElement;

class FocusChangeHandler
    implements android.view.View.OnFocusChangeListener
{

    FocusChangeHandler(TextArea textArea)
    {
        area = textArea;
    }

    public void onFocusChange(View v, boolean hasFocus)
    {
        if(!hasFocus)
            ((TextAreaElement)area.element).onblur();
        else
            ((TextAreaElement)area.element).onfocus();
    }

    final TextArea area;
}
