/*
 * Click handler for a Select that opens a single-choice dialog over its adapter with selectedIndex
 * checked, titled by the tip attribute when present; the Select handles choices and keeps the
 * shown dialog.
 */
package cn.valbetor.tiny.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

class SelectClickListener implements View.OnClickListener {
	final Select select;
	private final Context context;

	SelectClickListener(Select select,Context context) {
		this.select=select;
		this.context=context;
	}

	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if(this.select.element.getAttribute("tip")!=null){
			builder.setTitle(this.select.element.getAttribute("tip"));
		}
		this.select.dialog=builder.setSingleChoiceItems(this.select.adapter, this.select.selectedIndex,this.select).show();
	}
}
