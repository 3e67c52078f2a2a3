/*
 * Turns pages of reply JSON into comment rows for a list view. insertData parses a response
 * string, keeps its preUrl and appends the replyRes.dataList array to jsonArrList. getView then
 * reads each row's fields from those stored pages, treating each page as ten entries. It fills a
 * comment_item layout with nick, content, time and a portrait image. insertData must run before
 * the list asks for views, because it also sets the context used for inflation and the element
 * used for image loading.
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

/**
 * Adapter for comment rows. Each insertData call appends one page of replies to jsonArrList. The
 * row count comes only from itemCount, the size of the latest page insertData took.
 */
public class CommentAdapter extends BaseAdapter {
	
	/**
	 * 评论条数
	 * */
	public int itemCount=0;
	
	/**
	 * 前置URL
	 * */
	public String preUrl;
	
	/**
	 * 上下文
	 * */
	public Context context;
	
	/**
	 * 元素
	 * */
	public TmlElement element;
	
	/**
	 * 创建JSON对象保存JSON
	 * */
	private JSONObject json=new JSONObject();
	
	/**
	 * 创建jsonArr对象存放心传过来的jsonArr数据
	 * */
	private JSONArray jsonArr;
	
	/**
	 * 创建jsonArrList存放不同组的jsonArr
	 * */
	private List<JSONArray> jsonArrList=new ArrayList<JSONArray>();
	
	/**
	 * 引入tool
	 * */
	public tool tool=new tool();
	
	
	/**
	 * 插入数据方法
	 * */
	public void insertData(Context context,String data,TmlElement element){
		this.context=context;
		this.element=element;
		try {
			// A failure at any of these steps skips the rest and is only printed, so itemCount and
			// jsonArrList keep their values from the previous call.
			json=new JSONObject(data);
			preUrl=json.getString("preUrl");
			json=json.getJSONObject("replyRes");
			jsonArr=json.getJSONArray("dataList");
			jsonArrList.add(jsonArr);
			itemCount=jsonArr.length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("%%%%%%%%%%%%%%%%%"+data);
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		// Rows have no item object or id, so getItem returns null and getItemId returns 0 for
		// every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The child views are looked up again on every call, even when convertView is reused.
		ViewHolder holder=new ViewHolder();
		LayoutInflater inflater=LayoutInflater.from(context);
		if(convertView==null){
			convertView=inflater.inflate(R.layout.comment_item, null);
		}
		holder.head = (ImageView) convertView.findViewById(R.id.comment_head);
		holder.nick=(TextView)convertView.findViewById(R.id.comment_nick);
		holder.content=(TextView)convertView.findViewById(R.id.comment_content);
		holder.time=(TextView)convertView.findViewById(R.id.comment_time);
		try {
			// The position is split into a page and an index as position/10 and position%10, so
			// row 23 reads entry 3 of the third stored page (list index 2).
			tool.initTextView(holder.nick,((JSONObject)jsonArrList.get(position/10).get(position%10)).getString("nick"),Color.rgb(153,153,153));
			// The content is split on the literal separator "|*|", and only the text before the
			// first separator is shown.
			tool.initTextView(holder.content,MineAdapter.spaceReplace(((JSONObject)jsonArrList.get(position/10).get(position%10)).getString("content").split("\\|\\*\\|")[0]),Color.rgb(102,102,102));
			tool.initTextView(holder.time,MineAdapter.timeDevide(((JSONObject)jsonArrList.get(position/10).get(position%10)).getString("addTimeStr"),6,11),Color.rgb(153,153,153));
			System.out.println(preUrl+((JSONObject)jsonArrList.get(position/10).get(position%10)).getString("portraitUrl")+"----------");
			// The portrait address is preUrl with the entry's portraitUrl appended.
			tool.initImageView(holder.head, preUrl+((JSONObject)jsonArrList.get(position/10).get(position%10)).getString("portraitUrl"), element);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class ViewHolder{
		ImageView head;//头像
		TextView nick;//昵称
		TextView content;//内容
		TextView time;//时间
	}
}
