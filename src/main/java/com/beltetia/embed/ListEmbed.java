/*
 * Hosts a list of articles, feeds it the pages that arrive through setParam, and reports paging,
 * clicks and touch movement. Each "data" or "add" page is appended to jsonArrObj and to the
 * adapter, while "pointClick" or "published" replace everything with the new page. When the user
 * reaches the last row, the element gets one "scroll" event, and flag blocks repeats until the
 * list moves off the bottom. Adapter and map updates are posted to the handler, so they run in
 * posting order on its thread.
 */
package com.beltetia.embed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.embed.Embed;

import com.beltetia.MyAdapter;
import com.beltetia.Mylistview;
import com.beltetia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 要创建Embed = crete element + create a Embed Class的setParam方法里对应处理name的方法绑定数据的方式
 * 
 */
public class ListEmbed extends Embed implements View.OnClickListener {
	public MyAdapter adapter;
	/**
	 * True once a "scroll" event has fired for the current bottom position; cleared when the list
	 * scrolls away from the bottom.
	 */
	public boolean flag = false;
	JSONArray jsonArr=null;
	public View listMain = null;
	public View pull_down;
	public Mylistview lv;
	public List<JSONArray> jsonArrObj = new ArrayList<JSONArray>();
	public MapEmbed map;
	/**
	 * Static: holds preUrl from the last parsed value and is shared by all instances.
	 */
	public static String preUrl = "";

	public ListEmbed(Context context, final TmlElement element) {
		super(context, element);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		listMain = LayoutInflater.from(context).inflate(R.layout.demo_listview,
				null);
		lv = (Mylistview) listMain.findViewById(R.id.ListView);
		addView(listMain);
		adapter = new MyAdapter(this.getContext());
		lv.setDivider(new ColorDrawable(Color.GRAY));
		lv.setDividerHeight(1);
		lv.setAdapter(adapter);
		/**
		 * ListView滑动到最下面时依次自动加载新页的数据
		 */
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, final int firstVisibleItem,
					int visibleItemCount, final int totalItemCount) {

				// first + visible > total - 1 means the last row is on screen. Example: with total
				// 20, first 12 and visible 8, the sum of 20 is greater than 19, so the event fires
				// once. While the sum stays at 20 with flag set, the empty branch leaves flag
				// alone, and scrolling to first 10 gives 18 and clears it. The zero check keeps an
				// empty list from firing.
				if (firstVisibleItem + visibleItemCount > totalItemCount - 1
						&& !flag && totalItemCount != 0) {

					// The first value is sent with 50 added, and the last is always 0.
					element.onEmbedEvent("scroll", new Object[] {
							firstVisibleItem + 50, visibleItemCount, totalItemCount, 0 });
					flag = true;
					
				} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
				}

				else {

					flag = false;
				}
			}
		});

		/**
		 * ListView中每个item的Onclick事件
		 */
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				try {
					ItemOnClick(arg2, jsonArrObj.size());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		/**
		 * ListView滑动事件的监听
		 */
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Mylistview.scroll is static. After ACTION_UP it holds downY minus upY: a
					// press at 400 released at 250 leaves 150, which is positive for an upward
					// swipe.
					Mylistview.scroll = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					Mylistview.scroll -= event.getY();
				}
				// Returning false leaves the event to the list, so scrolling and item clicks still
				// work.
				return false;
			}
		});
	}

	// 第一个参数为属性名，第二个参数为所对应的值

	@Override
	public void setParam(final String name, final String value) {
		super.setParam(name, value);
		JSONObject list;
		try {
			list = new JSONObject(value);
			// Both keys are read for every name. If either is missing, the catch skips all list
			// handling, but the post below is outside the try and still runs, so "center" and
			// "location" are handled even when their value lacks these keys.
			preUrl = list.getString("preUrl");
			jsonArr = list.getJSONArray("articleList");
			// Each posted task takes the page it was posted with, however many pages come in
			// before it runs.
			final JSONArray page = jsonArr;
			
			if (name.equals("data") || name.equals("add")) {
				jsonArrObj.add(jsonArr);

				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter.insertData(getContext(), page, element);
						adapter.notifyDataSetChanged();
					}
				});
			} else if (name.equals("pointClick")||name.equals("published")) {
				// The stored pages are replaced by this single page. On the handler thread the
				// adapter is cleared before the page is inserted, and it is notified after each
				// step.
				jsonArrObj.clear();
				jsonArrObj.add(jsonArr);
				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter.clearDateAfterClickPoint();
						adapter.notifyDataSetChanged();
						adapter.insertData(getContext(), page, element);
						adapter.notifyDataSetChanged();
					}
				});
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The adapter's map and rows are built on the UI thread, so the map is set there too.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (name.equals("center")) {
					// kept for "locate me" too
					adapter.insertPointInfo(value);
					adapter.setCenterPoint(value);
				} else if (name.equals("location")) {
					adapter.setPointLocation(value);
				}
			}
		});
	}

	/**
	 * ListView中的ItemonClick方法
	 */
	public void ItemOnClick(int position, int jsonArrObjectSize)
			throws JSONException {
		// The map header takes list position 0, so position 23 shows row 22, whatever the pages'
		// sizes.
		element.onEmbedEvent(
				"listGroupClick",
				new Object[] { adapter.json.get(position - 1).getString("id") });
	}

	@Override
	public void onClick(View view) {

	}

}
