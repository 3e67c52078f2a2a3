/*
 * Copies each edit in the text area's EditText into its element. It records the cursor position in
 * area.selectionStart, which TextReplacer later adjusts.
 */
package cn.valbetor.tiny.ui;

import android.text.Editable;
import android.text.TextWatcher;

import cn.valbetor.tiny.tml.dom.impl.TextAreaElement;

class TextAreaWatcher
    implements TextWatcher
{

    TextAreaWatcher(TextArea textArea)
    {
        area = textArea;
    }

    public void afterTextChanged(Editable s)
    {
    }

    public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
    {
    }

    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
    {
        ((TextAreaElement)area.element).setValue(cs.toString());
        area.selectionStart = area.editText.getSelectionStart();
        // The last argument is count minus before, the net length change: replacing 3 characters
        // with 1 gives -2.
        area.element.onTextChange(cs.toString(), arg1, arg3 - arg2);
    }

    final TextArea area;
}
