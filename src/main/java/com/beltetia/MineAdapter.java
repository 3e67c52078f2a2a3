/*
 * Backs a list whose rows come from JSON objects that insertData appends to json and clearData
 * empties. getView fills each row from one object: a trimmed time from addTimeStr, the content
 * with &nbsp; expanded, a category label, and for category "3" the position detail. The static
 * helper timeDevide is also used by NotificationAdapter.
 */
package com.beltetia;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineAdapter extends BaseAdapter implements ListAdapter {
	private Context context;
	/**
	 * Static count of objects that insertData copies; it is shared by every MineAdapter and must
	 * be set before insertData runs.
	 */
	public static int ItemCount;
	public TmlElement element;
	private JSONArray jsonArr;
	/**
	 * Rows shown by getView; getCount returns its size.
	 */
	public List<JSONObject> json = new ArrayList<JSONObject>();
	/**
	 * Scratch values rewritten by each getView call for the row being built.
	 */
	public String cutTime;
	public String type;
	
	public MineAdapter() {
	}
	@Override
	public int getCount() {
		return json.size();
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

		final ViewHolder holder = new ViewHolder();
		View view = convertView;
		// A recycled row is reused as it is, and a new one is inflated without a parent.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.mine_tuke_listitem, null); 
		}
		holder.articalCotent = (TextView) view.findViewById(R.id.articalCotent);
		holder.articalType = (TextView) view.findViewById(R.id.articalType);
		holder.mine_time = (TextView) view.findViewById(R.id.mine_time);
		holder.tuke_location = (TextView) view.findViewById(R.id.tuke_location);
		holder.line = (ImageView) view.findViewById(R.id.line);
		holder.layout = (LinearLayout)view.findViewById(R.id.contentHeight);
		holder.line.setAdjustViewBounds(true);
		// Caps the line image at the content layout's height as last laid out.
		holder.line.setMaxHeight(holder.layout.getHeight());
		holder.line.setScaleType(ImageView.ScaleType.CENTER);                //设置图片不缩放
		
		try {
			// From 6 to 17 takes eleven elements of the split, indexes 5 through 15.
			cutTime = timeDevide(json.get(position).getString("addTimeStr"),6,17);
			// Category "3" gets the first label and shows positionDetail; any other category gets
			// the second label and an empty location.
			if (json.get(position).getString("categoryId").equals("3")) {
				type = "附近";
				initTextview(holder.tuke_location,Color.rgb(254, 85, 46),json.get(position).getString("positionDetail"));
			} else {
				type = "频道";
				initTextview(holder.tuke_location,Color.rgb(254, 85, 46),"");
			}
			initTextview(holder.articalCotent,Color.rgb(153, 153, 153),spaceReplace(json.get(position).getString("content")));
			initTextview(holder.articalType,Color.rgb(254, 85, 46),type);
			initTextview(holder.mine_time,Color.rgb(255, 255, 255),cutTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return view;
	}

    static class ViewHolder {
		ImageView head;
		TextView articalCotent;
		TextView articalType;
		TextView mine_time;
		TextView tuke_location;
		ImageView line;
		LinearLayout layout;
	}

	public void initTextview(TextView tv, int color, String text) {
		tv.setText(text);
		tv.setTextColor(color);
	}

	/**
	 * Joins characters from index from - 1 up to end - 2 (positions counted as old Java's split("")
	 * gave them, after a leading ""). For example, from 6 and end 11 gives "05-20" of "2014-05-20".
	 */
	public static String timeDevide(String addTimeStr,int from,int end)
	{
		// Splits the string into single-character strings and joins elements from - 1 through end
		// - 2; an index past the array's end throws ArrayIndexOutOfBoundsException, which is not
		// caught here.
		String []strArr = addTimeStr.split("");
		String strReturn = "";
		for(int k=from;k < end;k++)
		{
			strReturn += strArr[k - 1];
		}
		return strReturn;
	}
	
	public static String spaceReplace(String str)
	{
		// Each "&nbsp;" becomes two spaces.
		return str.replaceAll("&nbsp;", "  ");
	}
	
	/**
	 * Keeps context and element for getView and appends the first ItemCount objects of the array
	 * to json without clearing it, so repeated calls add up until clearData; an index past the
	 * array's end throws JSONException, which is printed and skipped.
	 */
	public void insertData(Context context, TmlElement element,JSONArray json) {
		this.context = context;
		this.element = element;
		this.jsonArr = json;
			for (int i = 0; i < ItemCount; i++) {
				try {
					this.json.add((JSONObject) json.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	}
    
	/**
	 * Empties the rows, so getCount returns 0 until insertData adds more.
	 */
	public void clearData() {
		jsonArr = null;
		json.clear();
		cutTime = "";
	}
}
