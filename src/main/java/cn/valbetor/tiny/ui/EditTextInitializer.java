/*
 * Builds the EditText inside a TextArea and wires it up when run, storing it in area.editText and
 * the watcher in area.textChangeListener, which the focus, action and replacement classes read
 * later. Element attributes are applied last.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Creates the text area's EditText so that it fills its parent, then attaches
 * the text watcher, the focus handler and the editor-action handler.
 */
class EditTextInitializer implements Runnable
{
    EditTextInitializer(TextArea textArea, Context context)
    {
        area = textArea;
        this.context = context;
    }

    public void run()
    {
        area.editText = new EditText(context);

        area.editText.setLayoutParams(new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // With the platform background and padding cleared, the field draws nothing around the
        // text, and its text starts at the area's edges.
        area.editText.setBackgroundDrawable(null);
        area.editText.setPadding(0, 0, 0, 0);
        area.editText.setFocusable(true);
        area.editText.setFocusableInTouchMode(true);
        area.editText.setHintTextColor(Color.parseColor("#CCCCCC"));
        area.addView(area.editText);
        // The watcher is kept on the area so TextReplacer can detach and reattach this same
        // instance.
        area.textChangeListener = new TextAreaWatcher(area);
        area.editText.addTextChangedListener(area.textChangeListener);
        area.editText.setOnFocusChangeListener(new FocusChangeHandler(area));
        area.editText.setOnEditorActionListener(new EditorActionHandler(area));
        if(area.element != null)
        {
            if(area.element.getAttribute("tip") != null)
                area.editText.setHint(area.element.getAttribute("tip"));
            if(area.element.getAttribute("type") != null)
            {
                String s = area.element.getAttribute("type");
            }
            // The watcher is already attached here, so the initial value passes through
            // TextAreaWatcher and reaches the element's onTextChange.
            if(area.element.getAttribute("value") != null)
                area.editText.setText(area.element.getAttribute("value"));
        }
    }

    final TextArea area;
    private final Context context;
}
