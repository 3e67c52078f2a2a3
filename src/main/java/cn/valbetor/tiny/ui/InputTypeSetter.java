/*
 * Sets the text area's input type from a string: "password" hides the text, "digital" uses the
 * phone class, and anything else, null included, is plain text. The cursor then goes after the
 * last character.
 */
package cn.valbetor.tiny.ui;

import android.text.InputType;

class InputTypeSetter implements Runnable
{
    InputTypeSetter(TextArea textArea, String type)
    {
        area = textArea;
        inputType = type;
    }

    public void run()
    {
        if("password".equals(inputType))
            area.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else
        if("digital".equals(inputType))
            area.editText.setInputType(InputType.TYPE_CLASS_PHONE);
        else
            area.editText.setInputType(InputType.TYPE_CLASS_TEXT);
        area.editText.setSelection(area.editText.getText().length());
    }

    final TextArea area;
    private final String inputType;
}
