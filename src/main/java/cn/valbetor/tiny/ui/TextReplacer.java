/*
 * Replaces the area's whole text while keeping the cursor the same distance from the end.
 */
package cn.valbetor.tiny.ui;

class TextReplacer implements Runnable
{
    TextReplacer(TextArea textArea, String value)
    {
        area = textArea;
        text = value;
    }

    public void run()
    {
        // Cursor 3 in "hello" with a 7-character value moves to 5. With a 2-character value, it
        // drops to 0.
        area.selectionStart = area.selectionStart + (text.length() - area.editText.getText().length());
        if(area.selectionStart < 0)
            area.selectionStart = 0;
        if(area.selectionEnd != -1 && area.selectionStart > area.selectionEnd)
            area.selectionStart = area.selectionEnd;
        // The watcher is detached so this replacement does not write back into the element or fire
        // its onTextChange.
        area.editText.removeTextChangedListener(area.textChangeListener);
        area.editText.getText().clear();
        area.editText.getText().insert(0, text);
        area.editText.addTextChangedListener(area.textChangeListener);
        area.editText.setSelection(area.selectionStart);
    }

    final TextArea area;
    private final String text;
}
