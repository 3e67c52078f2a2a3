package cn.valbetor.tiny.ui;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

/**
 * Children go into a horizontal LinearBox contentView rather than this view, and the same
 * contentView is handed to the adapter of the ListView this view holds.
 */
public class DataList extends CBox {
	
	private Context context;
	private BoxListAdapter adapter;

	public DataList(Context context, TmlElement element) {
		super(context, element);
		this.context=context;
		this.contentView=new LinearBox(context, null);
		((LinearBox)contentView).setOrientation(LinearBox.HORIZONTAL);
		this.contentView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.adapter= new BoxListAdapter(context,element,contentView);
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		addView(list);
	}

	@Override
	public void addBox(Box box) {
		contentView.addBox(box);		
	}
	@Override
	public void addBox(Box box,int index) {
		contentView.addBox(box,index);		
	}
	@Override
	public void removeBox(Box box) {
		contentView.removeBox(box);		
	}
}
