/*
 * Shows comment rows in a list and sends each row click to the page element as a "listGroupClick"
 * event carrying that row's article id. setParam parses each incoming JSON value into a page of
 * replies and stores it in jsonArrList. On the handler's thread it passes the raw value to the
 * adapter when the name is "data". The click handler reads back from those stored pages, so it
 * depends on pages arriving in order with ten rows each.
 */
package com.beltetia.embed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.embed.Embed;

import com.beltetia.CommentAdapter;
import com.beltetia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListEmbed extends Embed {
	private Context context;
	CommentAdapter cadapter = new CommentAdapter();
	private JSONArray jsonArr;
	private List<JSONArray> jsonArrList = new ArrayList<JSONArray>();
	public View view;
	public int status = 0;
	/**
	 * Static, so one value is shared by every instance; onScroll writes the latest count and
	 * onScrollStateChanged reads it.
	 */
	public static int totalItemCount;

	public CommentListEmbed(Context context, final TmlElement element) {
		super(context, element);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.demo_listview,
				this);

		ListView main = (ListView) view.findViewById(R.id.ListView);
		main.setAdapter(cadapter);
		main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 23 reads page 23/10 = 2 and row 23%10 = 3. A missing key throws
				// JSONException, which is only printed.
				try {
					// each page holds 10 items
					element.onEmbedEvent("listGroupClick", new Object[] { jsonArrList
							.get(arg2 / 10)
							.getJSONObject(arg2 % 10)
							.getString("articleId") });
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		main.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				System.out.println("start" + "    scrollState: " + scrollState);
				// With fewer than ten rows, each touch-driven scroll raises status; with ten or
				// more it is reset. Example: with 4 rows, the first touch scroll takes status from
				// 0 to 1 and the status-1 message prints, and IDLE later returns it to 0.
				if (totalItemCount < 10
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					status++;
					System.out.println("totalItemCount1:----" + totalItemCount);
				} else {
					if (totalItemCount >= 10) {
						status = 0;
						System.out.println("totalItemCount2:----"
								+ totalItemCount);
					}
				}
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					status = 0;
					System.out.println("totalItemCount3:----" + totalItemCount);
				}
				if (status == 1) {
					System.out.println("下拉刷新");
					System.out.println("totalItemCount4:----" + totalItemCount);
				}
				System.out.println("end");
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				CommentListEmbed.totalItemCount = totalItemCount;
			}
		});
	}

	@Override
	public void setParam(final String name, final String value) {
		super.setParam(name, value);
		try {
			// Parsed for every name, not only "data". A value without replyRes.dataList is printed
			// and skipped, but the posted task below still runs.
			JSONObject list = new JSONObject(value);
			jsonArr = list.getJSONObject("replyRes").getJSONArray("dataList");
			jsonArrList.add(jsonArr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		handler.post(new Runnable() {
			@Override
			public void run() {

				if (name.equals("data")) {
					cadapter.insertData(context, value, element);
					cadapter.notifyDataSetChanged();

				} else if (name.equals("add")) {
				}

			}
		});
	}
}
