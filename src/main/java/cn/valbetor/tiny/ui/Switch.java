/*
 * A Box backed by an android.widget.Switch. Its setup runs as a SwitchInitTask posted through
 * handler, and setChecked is posted the same way. Each check change writes "1" or "0" into the
 * element's value attribute and then calls onChange.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.widget.CompoundButton;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class Switch extends Box implements android.widget.CompoundButton.OnCheckedChangeListener {
    android.widget.Switch switchView;
    public Switch(Context context, TmlElement element) {
        super(context, element);
        handler.post(new SwitchInitTask(this,context));
    }

    public void setChecked(boolean isChecked) {
        handler.post(new SwitchCheckTask(this,isChecked));
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            element.setAttribute("value","1");
        }else{
            element.setAttribute("value","0");
        }
        element.onChange();
    }

}
