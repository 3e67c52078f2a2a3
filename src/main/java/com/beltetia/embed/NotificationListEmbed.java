/*
 * Shows a list of notices and hands JSON params to a NotificationAdapter on the UI thread. Each
 * param's value is parsed for noticeRes.dataList and the array is kept, while a data param passes
 * the raw value string to the adapter and refreshes it.
 */
package com.beltetia.embed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.embed.Embed;

import com.beltetia.NotificationAdapter;
import com.beltetia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListEmbed extends Embed{

	NotificationAdapter cadapter = new NotificationAdapter();
	private Context context;
	private JSONArray jsonArr;
	private List<JSONArray> jsonArrList = new ArrayList<JSONArray>();
	public int status=0;
	public View view;
	public ListView lv;
	public static  int totalItemCount;
	public NotificationListEmbed(Context cntxt,TmlElement element) {
		super(cntxt,element);
		context=cntxt;
		// Inflating with this as root attaches the layout to the embed and returns the embed
		// itself, so view is this.
		view = LayoutInflater.from(context).inflate(R.layout.demo_listview, this); 
		lv =(ListView)view.findViewById(R.id.ListView);
		lv.setAdapter(cadapter);		
	}
	
	@Override
	public void setParam(final String name, final String value) {
		super.setParam(name, value); 
		System.out.println("-----------------"+value);
		// Every param parses value expecting noticeRes.dataList. Each parsed batch is kept in
		// jsonArrList; the adapter takes its count with the data.
		try {
			JSONObject json = new JSONObject(value);
			jsonArr = json.getJSONObject("noticeRes").getJSONArray("dataList");
			// The list grows by one array for each parsed param and is not cleared here.
			jsonArrList.add(jsonArr);
		} catch (JSONException e) { 
			e.printStackTrace();
		}
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Only data reaches the adapter, and it gets the unparsed value string. add is
				// accepted but does nothing, and other names are ignored.
				if (name.equals("data")) {
					cadapter.insertData(context,value,element);
					cadapter.notifyDataSetChanged();
				} else if (name.equals("add")) {
				}
			}

		});
		
		
	}
}
