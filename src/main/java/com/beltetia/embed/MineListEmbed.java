/*
 * Hosts a list of article entries under a fixed header view, fed by JSON params, and reports when
 * the user scrolls to the bottom. setParam parses each value for preUrl and articleList, then
 * posts adapter updates to the UI thread. The scroll listener sends one scroll event to the
 * element each time the end of the list is reached.
 */
package com.beltetia.embed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.embed.Embed;

import com.beltetia.MineAdapter;
import com.beltetia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineListEmbed extends Embed {

	private View headerView;
	private View pull_down;
	private MyMineListView lv;
	public MineAdapter adapter;	
	public JSONArray jsonArr;
	/**
	 * Static, so the last parsed preUrl is shared by every instance.
	 */
	public static String preUrl = "";
	/**
	 * Set once a scroll event has been sent, and cleared when the list moves away from the end.
	 */
	boolean Downflag = false;
	/**
	 * True while the first visible position is 0, which is the header.
	 */
	boolean Upflag = false;
	public MineListEmbed(Context context,TmlElement element) {
		super(context,element);
		headerView = LayoutInflater.from(context).inflate(R.layout.mine_tuke_list, null);
		lv = new MyMineListView(getContext());
		// The header is added before setAdapter, which older ListView versions require.
		lv.addHeaderView(headerView);
		lv.setDivider(null);
		lv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		addView(lv);
		lv.setSelector(R.color.transparent);
		
		adapter = new MineAdapter();
		
		lv.setAdapter(adapter);
		
		lv.setVerticalScrollBarEnabled(false);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The total includes the header. With first 5, visible 5 and total 10, 10 > 9
				// sends the event once, and repeats with the same values send nothing. Scrolling
				// back to first 3 gives 8 != 10, which clears the flag.
				if ((firstVisibleItem + visibleItemCount) > (totalItemCount - 1) && !Downflag) {
					Downflag = true;
					element.onEmbedEvent("scroll", new Object[] {firstVisibleItem, visibleItemCount, totalItemCount });
				} else if ((firstVisibleItem + visibleItemCount) != totalItemCount) {
					Downflag = false;
				}
				if (firstVisibleItem == 0) {
					Upflag = true;
				} else {
					Upflag = false;
				}
			}
		});
	}

	@Override
	public void setParam(final String name, final String value) {
		super.setParam(name, value);
		
		try {
			// Every param is parsed this way, removeFooterView included. A value that is not such
			// JSON only prints the error and leaves jsonArr at its previous value.
			JSONObject json = new JSONObject(value);
			preUrl = json.getString("preUrl");
			jsonArr = json.getJSONArray("articleList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The batch is captured now, so a later setParam that changes jsonArr does not alter a
		// task already queued.
		final JSONArray batch = jsonArr;
		
		// "data" and "add" append, while "hasPublishStatus" replaces the list. Adapter changes are
		// posted to the UI thread, each with the batch it was posted with. ItemCount holds the
		// size of the batch being inserted only, not a running total.
		if (name.equals("data") || name.equals("add")) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					MineAdapter.ItemCount = batch.length();
					adapter.insertData(getContext(), element, batch);
					adapter.notifyDataSetChanged();
				}
			});
			
		} else if (name.equals("hasPublishStatus")) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					MineAdapter.ItemCount = batch.length();
					adapter.clearData();
					adapter.insertData(getContext(), element, batch);
					adapter.notifyDataSetChanged();
				}
			});
					
		} else if(name.equals("removeFooterView")){
			// Runs directly on the calling thread, not posted like the adapter updates.
			lv.removeFooterView(pull_down);
		}
	}
}
