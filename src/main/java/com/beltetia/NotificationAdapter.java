/*
 * Shows rows with a nickname, a short time and a portrait image taken from pages of JSON. Each
 * insertData call parses one response string, keeps its preUrl and appends its noticeRes.dataList
 * array as a page. getView maps a list position to a page and an index within it, and loads the
 * portrait from preUrl plus the item's portraitUrl through the tool helper.
 */
package com.beltetia;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import com.beltetia.tool.tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends BaseAdapter {
	/**
	 * Length of the latest page added by insertData, returned by getCount.
	 */
	public int itemCount = 0;
	public Context context;
	public TmlElement element;
	private JSONObject json = new JSONObject();
	private JSONArray jsonArr;
	public String preUrl;
	/**
	 * Pages appended by insertData, one per call, in the order they arrive.
	 */
	private List<JSONArray> jsonArrList = new ArrayList<JSONArray>();
	public tool tool = new tool();
	
	public void insertData(Context context, String str,TmlElement e) {
		this.context = context;
		this.element = e;
			try {
				// Parses the response, reads its top-level preUrl, then goes down to
				// noticeRes.dataList; on a JSONException, fields set before the failing step keep
				// their new values and the rest keep their old ones.
				json = new JSONObject(str);
				preUrl = json.getString("preUrl");
				json = json.getJSONObject("noticeRes");
				jsonArr = json.getJSONArray("dataList");
				jsonArrList.add(jsonArr);
				// Only this page's length is kept, not a running total across pages.
				itemCount = jsonArr.length();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		System.out.println("%%%%%%%%%%%%%%%%%" + str);
	}

	@Override
	public int getCount() {

		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = convertView;
		// A recycled row is reused, and a new one is inflated without a parent.
		if (view == null) {
			view = inflater.inflate(R.layout.comment_item, null);
		}
		holder.head = (ImageView) view.findViewById(R.id.comment_head);
		holder.nick = (TextView) view.findViewById(R.id.comment_nick);
		holder.time = (TextView) view.findViewById(R.id.comment_time);
		try {
			// each page in jsonArrList holds 10 items
			tool.initTextView(holder.nick, ((JSONObject)jsonArrList.get(position/10).get(position%10)).getString("nick"), Color.rgb(153, 153, 153));
			// From 6 to 11 keeps five elements of the split time string.
			tool.initTextView(holder.time, MineAdapter.timeDevide(((JSONObject)jsonArrList.get(position/10).get(position%10)).getString("addTimeStr"), 6,11), Color.rgb(153, 153, 153));
			System.out.println(preUrl+((JSONObject)jsonArrList.get(position/10).get(position%10)).getString("portraitUrl")+"----------");
			// The portrait address is preUrl joined directly to the item's portraitUrl, and tool
			// loads it into the head view together with element.
			tool.initImageView(holder.head, preUrl+((JSONObject)jsonArrList.get(position/10).get(position%10)).getString("portraitUrl"), element);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return view;
	}

    static class ViewHolder {
		ImageView head;
		TextView nick;
		TextView time;
	}
}
