/*
 * List adapter that hands out Box views as rows. addBox appends another box and asks the list to
 * refresh. Construction stores the first box, so boxes is never empty afterwards.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.ArrayList;
import java.util.List;

public class BoxListAdapter extends BaseAdapter {

	private TmlElement element;

	private LayoutInflater inflater;
	private int count = 0;
	protected List boxes = new ArrayList();

	public BoxListAdapter(Context inContext, TmlElement element, Box box) {
        System.out.println("----------------------");
		this.element = element;
		this.boxes.add(box);

		System.out.println("----------------------" + element.getChildNodes().size());

		count = element.getChildNodes().size();
		inflater = (LayoutInflater) inContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addBox(Box box){
		this.boxes.add(box);
		count++;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		System.out.println("getview--------" + position + "--convertView--" + convertView);

		// A recycled convertView is returned as is; only when there is none is the first stored
		// box used as the row view.
		if(convertView == null) {
			convertView = (View) boxes.get(0);
		}

		return convertView;

	}

}
