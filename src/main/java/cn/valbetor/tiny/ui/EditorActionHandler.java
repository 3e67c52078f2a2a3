package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class EditorActionHandler
    implements android.widget.TextView.OnEditorActionListener
{

    EditorActionHandler(TextArea textArea)
    {
        area = textArea;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean flag = false;
        // IME_ACTION_DONE hides the keyboard and clears focus, which fires onblur through
        // FocusChangeHandler, and returns true. Other actions are left to the default handling.
        if(actionId == EditorInfo.IME_ACTION_DONE)
        {
            flag = true;
            InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            area.editText.clearFocus();
        }
        return flag;
    }

    final TextArea area;
}
