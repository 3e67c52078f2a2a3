/*
 * Turns a JSON array of list items into ListView rows, each showing a profile picture, text
 * fields, praise and reply counts, and a grid of zero to nine pictures. addData appends each item
 * to several parallel lists that share one index per row, and getView reads them by position to
 * bind a recycled or new row. Button clicks are passed to the static TmlElement through
 * onEmbedEvent with an event name and arguments. Pictures come from a soft-reference cache when
 * present, and otherwise from a network request whose result is set on the button and cached.
 * addData must set element before any row is clicked or any download starts, because the listeners
 * and requests use it.
 */
package com.beltetia.embed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.MarkerOptions;
import com.beltetia.MainActivity;
import com.beltetia.MineAdapter;
import com.beltetia.MyImageButton;
import com.beltetia.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectAdapter extends BaseAdapter {
	/**
	 * Static, so it is shared by all adapters and replaced by each addData call; it receives every
	 * click event and supplies the context, handler and net client for downloads.
	 */
	public static TmlElement element = null;
	/**
	 * Static flag read by getView and by the praise click; when false the praise button shows
	 * tc_around_07 and a click only sends a single "1" argument.
	 */
	public static boolean isLogin = false;
	/**
	 * Static, so it is shared by all instances; each entry is one item's ";"-separated picture
	 * string, at the same index as json, and ViewHolder.onClick reads it by position.
	 */
	public static List<String> picArrList = new ArrayList<String>();
    /**
     * Holds a praise count only while a click is handled; it is reset to 0 before the handler
     * returns.
     */
    public int zanCountInt;
	private Context context;
	private LayoutInflater mInflater;
	private List<JSONObject> datas = new ArrayList<JSONObject>();
	/**
	 * These four lists and picArrList grow together in addData and are indexed by the row
	 * position, so they must stay the same length as each other.
	 */
	public List<String> isPrise = new ArrayList<String>();
	public List<String> zanCount = new ArrayList<String>();
	public List<String> pinglun_count = new ArrayList<String>();
	public List<JSONObject> json = new ArrayList<JSONObject>();
    /**
     * Keyed by the last URL segment, not the full path, so two URLs ending in the same file name
     * share one entry; the garbage collector may clear a value, and the picture is then downloaded
     * again.
     */
    private Map<String ,SoftReference<Bitmap>> imageCache = new HashMap<String,SoftReference<Bitmap>>();
	
	/**
	 * Set only by saveBitmap to the last bitmap it wrote.
	 */
	public Bitmap bitmap;
	/**
	 * One holder field shared by the whole adapter; getView reassigns it on each call, so it
	 * points at the row bound last.
	 */
	ViewHolder holder;
	
	
	public ObjectAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Appends items; it does not clear earlier ones, so calling it twice with the same array shows
	 * each item twice unless clearDateAfterClickPoint runs first.
	 */
	public void addData(Context con,JSONArray json_,TmlElement currElement) {
		element = currElement;
		jsonArr = json_;
		for (int i = 0; i < json_.length(); i++) {
			try {
				// All the lists below receive one entry per item in this order. Every key is read
				// first, so an item missing one goes into none of the lists.
				String prise = ((JSONObject) json_.get(i)).getString("isPrise");
				String praise = ((JSONObject) json_.get(i)).getString("praiseNum");
				String replies = ((JSONObject) json_.get(i)).getString("replyNum");
				String pictures = ((JSONObject) json_.get(i)).getString("pictureUrl");
				// Adding happens only after all four reads succeed, which keeps json and the
				// parallel lists aligned by index.
				json.add((JSONObject) json_.get(i));
				isPrise.add(prise); // 存入是否赞的链表
				zanCount.add(praise); // 存入赞数目的链表
				pinglun_count.add(replies); // 存入评论数目的链表
				picArrList.add(pictures); // 存入图片的地址
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Empties every per-row list, including the static picArrList, so getCount drops to 0; element
	 * and jsonArr keep their values.
	 */
	public void clearDateAfterClickPoint() {
		isPrise.clear();
		zanCount.clear();
		picArrList.clear();
		pinglun_count.clear();
		json.clear();
		holder = null;
	}
	/**
	 * The row count comes from json, which addData fills in step with the other lists.
	 */
	public int getCount() {
		return json.size();
	}

	/**
	 * Rows are not looked up through the adapter, so this returns null and getItemId returns 0 for
	 * any position.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}
	
	/**
	 * Binds one row: it fills text and icons from the lists, sets click listeners that capture
	 * this position, then rebuilds the picture grid from the item's pictureUrl.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		String pictureUrl = "";
		String[] picArr = null;
		// A row whose lookups throw below shows no pictures, not the last row's count of them.
		picCount = 0;
		// A new row inflates the layout and stores its holder as the tag; a recycled row reuses
		// that holder and its views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.demo_listview_item, null);
			holder = new ViewHolder(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The recycled holder gets the new position so its picture clicks read this row's entry in
		// picArrList.
		holder.setPosition(position);

		try {
			// 将控件与holder对应起来
			holder.sex = (ImageView) convertView.findViewById(R.id.tc_around_sex_icon);
			holder.nick = (TextView) convertView.findViewById(R.id.nick);
			holder.distanceDetail = (TextView) convertView.findViewById(R.id.distanceDetail);
			holder.text = (TextView) convertView.findViewById(R.id.text_around);
			holder.text.setTextColor(Color.BLUE);
			holder.zanCount = (TextView) convertView.findViewById(R.id.zanText);
			holder.pinglunCount = (TextView) convertView.findViewById(R.id.pinlunText);
			holder.publishTime = (TextView) convertView.findViewById(R.id.publishTime);
			holder.head = (MyImageButton) convertView.findViewById(R.id.head);
			holder.pinglunBtn = (ImageButton) convertView.findViewById(R.id.pinglunBtn);
			holder.zanBtn = (ImageButton) convertView.findViewById(R.id.zanBtn);
			holder.privateMessageBtn = (ImageButton) convertView.findViewById(R.id.privateMessageBtn);
			// Making the backgrounds transparent leaves only the image resource visible on these
			// three buttons.
			holder.pinglunBtn.getBackground().setAlpha(0);
			holder.zanBtn.getBackground().setAlpha(0);
			holder.privateMessageBtn.getBackground().setAlpha(0);
			// isPrise "0" means not praised; any other string, including the "" the click handler
			// stores, shows tc_around_12.
			if (isLogin) {
				if (isPrise.get(position).equals("0")) {
					holder.zanBtn.setImageResource(R.drawable.tc_around_07);
				} else {
					holder.zanBtn.setImageResource(R.drawable.tc_around_12);
				}
			} else {
				holder.zanBtn.setImageResource(R.drawable.tc_around_07);
			}
			// 给文字和头像初始化
			if (json.get(position).getString("sex").equals("1")) {
				holder.sex.setBackgroundResource(R.drawable.tc_around_sex_icon);
			} else {
				holder.sex.setBackgroundResource(R.drawable.tc_around_sex_icon_male);
			}
			// Each text view takes its string and a fixed gray from initTextView; the blue set on
			// holder.text above is replaced here.
			initTextView(holder.nick, json.get(position).getString("nick"), Color.rgb(180, 180, 180));
			initTextView(holder.distanceDetail, json.get(position).getString("positionDetail"), Color.rgb(153, 153, 153));
			initTextView(holder.text, MineAdapter.spaceReplace(json.get(position).getString("content")), Color.rgb(128, 128, 128));
			initTextView(holder.zanCount, zanCount.get(position), Color.rgb(204, 204, 204));
			initTextView(holder.pinglunCount, pinglun_count.get(position), Color.rgb(204, 204, 204));
			initTextView(holder.publishTime, json.get(position).getString("intervalTime"), Color.rgb(204, 204, 204));
			
			// The listener captures the final position, so it keeps acting on this row's index
			// even though the holder is reused later.
			holder.zanBtn.setOnClickListener(new View.OnClickListener(){


				@Override
				public void onClick(View arg0) {
					try {
						if (isLogin) { 
							if (isPrise.get(position).equals("0")) { // 未点赞操作
								// Sends the item id, the number 2 and the position, then updates
								// the icon, count and stored state locally without waiting for any
								// reply.
								element.onEmbedEvent("listZanClick", new Object[]{json.get(position).getString("id"),2,position});
								((ImageButton) arg0).setImageResource(R.drawable.tc_around_12);
								// The stored count is a string; for example "12" becomes 13, and a
								// non-numeric string would throw NumberFormatException, which this
								// catch does not handle.
								zanCountInt  = Integer.parseInt(zanCount.get(position)) + 1;
								// The count text is found as the fifth child of the praise
								// button's parent, so this depends on the order of views in
								// demo_listview_item.
								initTextView((TextView)((ViewGroup)arg0.getParent()).getChildAt(4), zanCountInt+"", Color.rgb(204, 204, 204));
								// Any value other than "0" marks the row as praised, so storing ""
								// is enough for the next click to take the other branch.
								isPrise.set(position, "");
								zanCount.set(position, zanCountInt+"");
							} else {
								// Removing praise sends the same event with 6 instead of 2, and
								// the count goes down by one, e.g. 13 back to 12.
								element.onEmbedEvent("listZanClick",new Object[]{ json.get(position).getString("id"),6,position});
								((ImageButton) arg0).setImageResource(R.drawable.tc_around_07);
								zanCountInt  = Integer.parseInt(zanCount.get(position)) - 1;
								initTextView(((TextView)((ViewGroup)arg0.getParent()).getChildAt(4)), zanCountInt+"", Color.rgb(204, 204, 204));
								isPrise.set(position, "0");
								zanCount.set(position, zanCountInt+"");
							}
							zanCountInt = 0; //重置赞总数
						} else {
							// When not logged in, the event carries only "1" and no item data, and
							// nothing on the row changes.
							element.onEmbedEvent("listZanClick",new Object[]{"1"});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
			// The profile picture click sends the item's userId.
			holder.head.setOnClickListener(new ImageButton.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					try {
						element.onEmbedEvent("listPortraitsClick",new Object[]{json.get(position).getString("userId")});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
			holder.pinglunBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					try {
						// A reply click sends the item id and records the position counted from 1;
						// row 0 stores 1.
						element.onEmbedEvent("listReplyClick",new Object[]{json.get(position).getString("id")});
						ListWithMapEmbed.positionAfterClickItem = position+1;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
			holder.privateMessageBtn.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View arg0) {
                    try {
                        // The message button also sends the item's userId, under a different event
                        // name.
                        element.onEmbedEvent("listComposeClick",new Object[]{json.get(position).getString("userId")});
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
            });
			
			
			// 单独对每个头像元素进行初始化
			MySoftReference(json.get(position).getString("portraitUrl"),holder.head,"head");
			// picCount is set only if every lookup above succeeded; otherwise it stays 0 and
			// pictureUrl stays empty, so no picture is shown.
			pictureUrl = json.get(position).getString("pictureUrl");
			picArr = pictureUrl.split(";");
			picCount = picArr.length;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		holder.line_main = (LinearLayout) convertView.findViewById(R.id.ImageLine);
		// A recycled row may still hold the previous item's pictures, so the container is emptied
		// before the grid is rebuilt.
		holder.line_main.removeAllViews();
		// Pictures are placed three per horizontal line: 2 or 3 use one line, 4 to 6 use two, and
		// 7 to 9 use three, e.g. 5 gives lines of 3 and 2.
		if (picCount == 2) { // 当为两张图的时候
			// Each line is horizontal and holds one row of pictures.
			holder.line_1 = setLinelayout(LinearLayout.HORIZONTAL);
			holder.line_main.addView(holder.line_1);
			holder.picMore_1 = setImageBtn(1);
			holder.picMore_2 = setImageBtn(2);
			holder.line_1.addView(holder.picMore_1);
			holder.line_1.addView(holder.picMore_2);

			// "more" sizes each picture as a square of a fifth of the screen width, with margins
			// between them.
			this.MySoftReference(picArr[0], holder.picMore_1,"more");
			this.MySoftReference(picArr[1], holder.picMore_2,"more");
			
			// The holder handles these clicks and tells the pictures apart by the id set in
			// setImageBtn.
			holder.picMore_1.setOnClickListener(holder);
			holder.picMore_2.setOnClickListener(holder);
		} else if (picCount == 3) {
			holder.line_1 = setLinelayout(LinearLayout.HORIZONTAL);
			holder.line_main.addView(holder.line_1);
			holder.picMore_1 = setImageBtn(1);
			holder.picMore_2 = setImageBtn(2);
			holder.picMore_3 = setImageBtn(3);
			holder.line_1.addView(holder.picMore_1);
			holder.line_1.addView(holder.picMore_2);
			holder.line_1.addView(holder.picMore_3);

			this.MySoftReference(picArr[0], holder.picMore_1,"more");
			this.MySoftReference(picArr[1], holder.picMore_2,"more");
			this.MySoftReference(picArr[2], holder.picMore_3,"more");
			
			holder.picMore_1.setOnClickListener(holder);
			holder.picMore_2.setOnClickListener(holder);
			holder.picMore_3.setOnClickListener(holder);
		} else if (picCount == 4) {
			// Four pictures fill the first line and put the fourth alone on the second.
			holder.line_1 = setLinelayout(LinearLayout.HORIZONTAL);
			holder.line_2 = setLinelayout(LinearLayout.HORIZONTAL);
			holder.line_main.addView(holder.line_1);
			holder.line_main.addView(holder.line_2);
			holder.picMore_1 = setImageBtn(1);
			holder.picMore_2 = setImageBtn(2);
			holder.picMore_3 = setImageBtn(3);
			holder.picMore_4 = setImageBtn(4);
			holder.line_1.addView(holder.picMore_1);
			holder.line_1.addView(holder.picMore_2);
			holder.line_1.addView(holder.picMore_3);
			holder.line_2.addView(holder.picMore_4);

			this.MySoftReference(picArr[0], holder.picMore_1,"more");
			this.MySoftReference(picArr[1], holder.picMore_2,"more");
			this.MySoftReference(picArr[2], holder.picMore_3,"more");
			this.MySoftReference(picArr[3], holder.picMore_4,"more");
			
			holder.picMore_1.setOnClickListener(holder);
			holder.picMore_2.setOnClickListener(holder);
			holder.picMore_3.setOnClickListener(holder);
			holder.picMore_4.setOnClickListener(holder);
		} else if (picCount == 5) {
			holder.line_1 = setLinelayout(LinearLayout.HORIZONTAL);
			holder.line_2 = setLinelayout(LinearLayout.HORIZONTAL);
			holder.line_main.addView(holder.line_1);
			holder.line_main.addView(holder.line_2);
			holder.picMore_1 = setImageBtn(1);
			holder.picMore_2 = setImageBtn(2);
			holder.picMore_3 = setImageBtn(3);
			holder.picMore_4 = setImageBtn(4);
			holder.picMore_5 = setImageBtn(5);
			holder.line_1.addView(holder.picMore_1);
			holder.line_1.addView(holder.picMore_2);
			holder.line_1.addView(holder.picMore_3);
			holder.line_2.addView(holder.picMore_4);
			holder.line_2.addView(holder.picMore_5);

			this.MySoftReference(picArr[0], holder.picMore_1,"more");
			this.MySoftReference(picArr[1], holder.picMore_2,"more");
			this.MySoftReference(picArr[2], holder.picMore_3,"more");
			this.MySoftReference(picArr[3], holder.picMore_4,"more");
			this.MySoftReference(picArr[4], holder.picMore_5,"more");
			
			holder.picMore_1.setOnClickListener(holder);
			holder.picMore_2.setOnClickListener(holder);
			holder.picMore_3.setOnClickListener(holder);
			holder.picMore_4.setOnClickListener(holder);
			holder.picMore_5.setOnClickListener(holder);
		} else if (picCount == 6) {
			holder.line_1 = setLinelayout(LinearLayout.HORIZONTAL);
			holder.line_2 = setLinelayout(LinearLayout.HORIZONTAL);
			holder.line_main.addView(holder.line_1);
			holder.line_main.addView(holder.line_2);
			holder.picMore_1 = setImageBtn(1);
			holder.picMore_2 = setImageBtn(2);
			holder.picMore_3 = setImageBtn(3);
			holder.picMore_4 = setImageBtn(4);
			holder.picMore_5 = setImageBtn(5);
			holder.picMore_6 = setImageBtn(6);
			holder.line_1.addView(holder.picMore_1);
			holder.line_1.addView(holder.picMore_2);
			holder.line_1.addView(holder.picMore_3);
			holder.line_2.addView(holder.picMore_4);
			holder.line_2.addView(holder.picMore_5);
			holder.line_2.addView(holder.picMore_6);

			this.MySoftReference(picArr[0], holder.picMore_1,"more");
			this.MySoftReference(picArr[1], holder.picMore_2,"more");
			this.MySoftReference(picArr[2], holder.picMore_3,"more");
			this.MySoftReference(picArr[3], holder.picMore_4,"more");
			this.MySoftReference(picArr[4], holder.picMore_5,"more");
			this.MySoftReference(picArr[5], holder.picMore_6,"more");
			
			holder.picMore_1.setOnClickListener(holder);
			holder.picMore_2.setOnClickListener(holder);
			holder.picMore_3.setOnClickListener(holder);
			holder.picMore_4.setOnClickListener(holder);
			holder.picMore_5.setOnClickListener(holder);
			holder.picMore_6.setOnClickListener(holder);
		} else if (picCount == 7) {
			// Seven pictures put the seventh alone on a third line.
			holder.line_1 = setLinelayout(LinearLayout.HORIZONTAL);
			holder.line_2 = setLinelayout(LinearLayout.HORIZONTAL);
			holder.line_3 = setLinelayout(LinearLayout.HORIZONTAL);
			holder.line_main.addView(holder.line_1);
			holder.line_main.addView(holder.line_2);
			holder.line_main.addView(holder.line_3);
			holder.picMore_1 = setImageBtn(1);
			holder.picMore_2 = setImageBtn(2);
			holder.picMore_3 = setImageBtn(3);
			holder.picMore_4 = setImageBtn(4);
			holder.picMore_5 = setImageBtn(5);
			holder.picMore_6 = setImageBtn(6);
			holder.picMore_7 = setImageBtn(7);
			holder.line_1.addView(holder.picMore_1);
			holder.line_1.addView(holder.picMore_2);
			holder.line_1.addView(holder.picMore_3);
			holder.line_2.addView(holder.picMore_4);
			holder.line_2.addView(holder.picMore_5);
			holder.line_2.addView(holder.picMore_6);
			holder.line_3.addView(holder.picMore_7);

			this.MySoftReference(picArr[0], holder.picMore_1,"more");
			this.MySoftReference(picArr[1], holder.picMore_2,"more");
			this.MySoftReference(picArr[2], holder.picMore_3,"more");
			this.MySoftReference(picArr[3], holder.picMore_4,"more");
			this.MySoftReference(picArr[4], holder.picMore_5,"more");
			this.MySoftReference(picArr[5], holder.picMore_6,"more");
			this.MySoftReference(picArr[6], holder.picMore_7,"more");	

			holder.picMore_1.setOnClickListener(holder);
			holder.picMore_2.setOnClickListener(holder);
			holder.picMore_3.setOnClickListener(holder);
			holder.picMore_4.setOnClickListener(holder);
			holder.picMore_5.setOnClickListener(holder);
			holder.picMore_6.setOnClickListener(holder);
			holder.picMore_7.setOnClickListener(holder);
		} else if (picCount == 8) {
			holder.line_1 = setLinelayout(LinearLayout.HORIZONTAL);
			holder.line_2 = setLinelayout(LinearLayout.HORIZONTAL);
			holder.line_3 = setLinelayout(LinearLayout.HORIZONTAL);
			holder.line_main.addView(holder.line_1);
			holder.line_main.addView(holder.line_2);
			holder.line_main.addView(holder.line_3);
			holder.picMore_1 = setImageBtn(1);
			holder.picMore_2 = setImageBtn(2);
			holder.picMore_3 = setImageBtn(3);
			holder.picMore_4 = setImageBtn(4);
			holder.picMore_5 = setImageBtn(5);
			holder.picMore_6 = setImageBtn(6);
			holder.picMore_7 = setImageBtn(7);
			holder.picMore_8 = setImageBtn(8);
			holder.line_1.addView(holder.picMore_1);
			holder.line_1.addView(holder.picMore_2);
			holder.line_1.addView(holder.picMore_3);
			holder.line_2.addView(holder.picMore_4);
			holder.line_2.addView(holder.picMore_5);
			holder.line_2.addView(holder.picMore_6);
			holder.line_3.addView(holder.picMore_7);
			holder.line_3.addView(holder.picMore_8);				

			this.MySoftReference(picArr[0], holder.picMore_1,"more");
			this.MySoftReference(picArr[1], holder.picMore_2,"more");
			this.MySoftReference(picArr[2], holder.picMore_3,"more");
			this.MySoftReference(picArr[3], holder.picMore_4,"more");
			this.MySoftReference(picArr[4], holder.picMore_5,"more");
			this.MySoftReference(picArr[5], holder.picMore_6,"more");
			this.MySoftReference(picArr[6], holder.picMore_7,"more");	
			this.MySoftReference(picArr[7], holder.picMore_8,"more");	
			
			holder.picMore_1.setOnClickListener(holder);
			holder.picMore_2.setOnClickListener(holder);
			holder.picMore_3.setOnClickListener(holder);
			holder.picMore_4.setOnClickListener(holder);
			holder.picMore_5.setOnClickListener(holder);
			holder.picMore_6.setOnClickListener(holder);
			holder.picMore_7.setOnClickListener(holder);
			holder.picMore_8.setOnClickListener(holder);
		} else if (picCount == 9) {
			holder.line_1 = setLinelayout(LinearLayout.HORIZONTAL);
			holder.line_2 = setLinelayout(LinearLayout.HORIZONTAL);
			holder.line_3 = setLinelayout(LinearLayout.HORIZONTAL);
			holder.line_main.addView(holder.line_1);
			holder.line_main.addView(holder.line_2);
			holder.line_main.addView(holder.line_3);
			holder.picMore_1 = setImageBtn(1);
			holder.picMore_2 = setImageBtn(2);
			holder.picMore_3 = setImageBtn(3);
			holder.picMore_4 = setImageBtn(4);
			holder.picMore_5 = setImageBtn(5);
			holder.picMore_6 = setImageBtn(6);
			holder.picMore_7 = setImageBtn(7);
			holder.picMore_8 = setImageBtn(8);
			holder.picMore_9 = setImageBtn(9);

			holder.line_1.addView(holder.picMore_1);
			holder.line_1.addView(holder.picMore_2);
			holder.line_1.addView(holder.picMore_3);
			holder.line_2.addView(holder.picMore_4);
			holder.line_2.addView(holder.picMore_5);
			holder.line_2.addView(holder.picMore_6);
			holder.line_3.addView(holder.picMore_7);
			holder.line_3.addView(holder.picMore_8);
			holder.line_3.addView(holder.picMore_9);

			this.MySoftReference(picArr[0], holder.picMore_1,"more");
			this.MySoftReference(picArr[1], holder.picMore_2,"more");
			this.MySoftReference(picArr[2], holder.picMore_3,"more");
			this.MySoftReference(picArr[3], holder.picMore_4,"more");
			this.MySoftReference(picArr[4], holder.picMore_5,"more");
			this.MySoftReference(picArr[5], holder.picMore_6,"more");
			this.MySoftReference(picArr[6], holder.picMore_7,"more");
			this.MySoftReference(picArr[7], holder.picMore_8,"more");
			this.MySoftReference(picArr[8], holder.picMore_9,"more");

			holder.picMore_1.setOnClickListener(holder);
			holder.picMore_2.setOnClickListener(holder);
			holder.picMore_3.setOnClickListener(holder);
			holder.picMore_4.setOnClickListener(holder);
			holder.picMore_5.setOnClickListener(holder);
			holder.picMore_6.setOnClickListener(holder);
			holder.picMore_7.setOnClickListener(holder);
			holder.picMore_8.setOnClickListener(holder);
			holder.picMore_9.setOnClickListener(holder);
		} else {
			holder.line_main.removeAllViews();
			// This branch covers zero, one, and ten or more pictures; when pictureUrl is not empty
			// only its first picture is shown, at the larger "single" size.
			if (!pictureUrl.equals("")) { // 当图片地址不为空时，只显示一张图
					// Id 0 makes ViewHolder.onClick report picture index 0.
					holder.picOne = setImageBtn(0);
					this.MySoftReference(picArr[0], holder.picOne, "single");
					holder.line_main.addView(holder.picOne);
					holder.picOne.setOnClickListener(holder);
			}
		}	
		return convertView;
	}
	
	/**
	 * Sets the text and its color together, so a recycled view gets both replaced.
	 */
	public void initTextView(TextView tv,String text,int color) {
		tv.setText(text);
		tv.setTextColor(color);
	}

    /**
     * Caches the row's views, and as click listener for the picture buttons reports which picture
     * was tapped.
     */
    public final class ViewHolder implements View.OnClickListener {

        public ImageView sex;
        public TextView nick;
        public TextView distance;
        public TextView distanceDetail;
        public TextView text;
        public TextView zanCount;
        public TextView pinglunCount;
        public TextView publishTime;
        public MyImageButton head;
        public String headUrl;
        public ImageButton pinglunBtn;
        public ImageButton zanBtn;
        public ImageButton privateMessageBtn;
        public ImageButton report_btn;
		public ImageButton picOne;
		public ImageButton picMore_1;
		public ImageButton picMore_2;
		public ImageButton picMore_3;
		public ImageButton picMore_4;
		public ImageButton picMore_5;
		public ImageButton picMore_6;
		public ImageButton picMore_7;
		public ImageButton picMore_8;
		public ImageButton picMore_9;
		public LinearLayout line_main;
		public LinearLayout line_1;
		public LinearLayout line_2;
		public LinearLayout line_3;
		public MapView mapView;
		public AMap aMap;
		public MarkerOptions MyMarker;
		public MarkerOptions moptions;
		public TextView locationOnMap;
		public ImageButton locationBtn;
		public ImageButton closeButton;
		public String nickStr, distanceStr, distanceDetailStr,
		textStr, zanCountStr, pinglunCountStr,publishTimeStr;
		/**
		 * Updated by setPosition on each bind, and read when a picture is clicked.
		 */
		int position;

		/**
		 * Overwritten on each picture click with the row's picture string.
		 */
		public String picArr;
		public ViewHolder(int pos) {
			position = pos;
		}
		public void setPosition(int pos) {
			position = pos;
		}
		
		/**
		 * Builds "index|count|pictures": for example tapping the third of "a;b;c;d" (id 3) sends
		 * "2|4|a;b;c;d".
		 */
		public void onClick(View v) {
			// This reads the static list by the position last passed to setPosition, so a recycled
			// holder reads the row it now shows.
			picArr = picArrList.get(position);
			// The count is taken from the static list at click time, not from the grid built in
			// getView.
			int count = picArr.split(";").length;
			// Ids 1 to 9 report id minus one, and the single picture's id 0 reports 0; any other
			// id sends nothing.
			switch (v.getId()) {
			case 0:
				element.onEmbedEvent("listPictureClick",new Object[]{v.getId()+"|"+count+"|"+picArr});
				break;
			case 1:
				element.onEmbedEvent("listPictureClick",new Object[]{(v.getId()-1)+"|"+count+"|"+picArr});
				break;
			case 2:
				element.onEmbedEvent("listPictureClick",new Object[]{(v.getId()-1)+"|"+count+"|"+picArr});
				break;
			case 3:
				element.onEmbedEvent("listPictureClick",new Object[]{(v.getId()-1)+"|"+count+"|"+picArr});
				break;
			case 4:
				element.onEmbedEvent("listPictureClick",new Object[]{(v.getId()-1)+"|"+count+"|"+picArr});
				break;
			case 5:
				element.onEmbedEvent("listPictureClick",new Object[]{(v.getId()-1)+"|"+count+"|"+picArr});
				break;
			case 6:
				element.onEmbedEvent("listPictureClick",new Object[]{(v.getId()-1)+"|"+count+"|"+picArr});
				break;
			case 7:
				element.onEmbedEvent("listPictureClick",new Object[]{(v.getId()-1)+"|"+count+"|"+picArr});
				break;
			case 8:
				element.onEmbedEvent("listPictureClick",new Object[]{(v.getId()-1)+"|"+count+"|"+picArr});
				break;
			case 9:
				element.onEmbedEvent("listPictureClick",new Object[]{(v.getId()-1)+"|"+count+"|"+picArr});
				break;
			}
		}
	}
	// 从软引用中读取图片
	public void MySoftReference(String url_path,ImageButton ib,String type) {
		// The cache is looked up by file name, e.g. "x/y/p.jpg" gives "p.jpg".
		String picName = getImageName(url_path);
		Bitmap bm = getBitmapByPath(picName);
		// A reused row's button names the picture it shows now, so a download started for the
		// row it showed before is not set on it.
		ib.setTag(url_path);
		
		// On a miss the button is styled and a download starts; on a hit the cached bitmap is set
		// right away with the same styling.
		if(bm == null) {
			initImageButton(url_path,ib,type);
		} else {
			ib.setImageBitmap(bm);
			ib.setPadding(0, 0, 0, 0);
			ib.setScaleType(ImageView.ScaleType.FIT_XY);
			if (!type.equals("head")) {
				if (type.equals("more")) {
					// 先设定间距，再设定宽高
					paramsMore.setMargins(0, 6, 6, 0);
					// One paramsMore object is shared by every "more" button, so a change to it
					// affects all of them.
					ib.setLayoutParams(paramsMore);

				} else if (type.equals("single")) {
					// 先设定间距，再设定宽高
					paramsSingle.setMargins(0, 6, 0, 0);
					ib.setLayoutParams(paramsSingle);
					ib.setAdjustViewBounds(true);
				}
			}
			// Transparent background so only the bitmap shows.
			ib.getBackground().setAlpha(0);
		}
	} 
	/**
	 * Returns the text after the last "/", or the whole string when it has no "/".
	 */
	public String getImageName(String url) {
		return url.split("/")[url.split("/").length-1];
	}
	/**
	 * Set in getView before the grid is built and read in the same call.
	 */
	int picCount = 0;
	// 添加缓存
    public void addBitmapToCache(Bitmap btm,String path){
        // Wraps the bitmap in a soft reference under the URL's file name, the same key
        // getBitmapByPath uses when MySoftReference passes it that name.
        SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(btm);
        //把软引用放入到缓存中
        imageCache.put(getImageName(path), softBitmap);
    }
    //获取缓存中对应图片名的bitmap
    public Bitmap getBitmapByPath(String path){
        //通过图片名取出缓存的bitmap的软引用
        SoftReference<Bitmap> softBitmap = imageCache.get(path);
        //取出里面的bitmap对象，如果被释放了，则返回的是空！
        return null==softBitmap? null: softBitmap.get();
    }

	/**
	 * Square side of a fifth of MainActivity.width, read once when the adapter is built; a width
	 * of 1080 gives 216.
	 */
	LinearLayout.LayoutParams  paramsMore = new LinearLayout.LayoutParams((int)(MainActivity.width*0.2), (int)(MainActivity.width*0.2));
	/**
	 * A single picture is two fifths of the width, 432 for 1080, with its height left to its
	 * content.
	 */
	LinearLayout.LayoutParams  paramsSingle = new LinearLayout.LayoutParams((int)(MainActivity.width*0.4), LinearLayout.LayoutParams.WRAP_CONTENT);
	// 设置按钮样式并从网络加载图片
	public void initImageButton(final String image_URL, final ImageButton ib, String type) {
			// The button gets its size and style before the download, so the row lays out the same
			// while the picture loads.
			ib.setPadding(0, 0, 0, 0);
			ib.setScaleType(ImageView.ScaleType.FIT_XY);
			if (!type.equals("head")) {
				if (type.equals("more")) {
					// 先设定间距，再设定宽高
					paramsMore.setMargins(0, 6, 6, 0);
					ib.setLayoutParams(paramsMore);
				} else if (type.equals("single")) {
					// 先设定间距，再设定宽高
					paramsSingle.setMargins(0, 6, 0, 0);
					ib.setLayoutParams(paramsSingle);
					ib.setAdjustViewBounds(true);
				}
			}
			ib.getBackground().setAlpha(0);
			
			// The request URL is ListWithMapEmbed.preUrl followed by the item's picture path.
			Request request = new Request(ListWithMapEmbed.preUrl+image_URL, element.getContext().getNetClient());
			request.method = Request.GET;
			request.priority = Request.RES;
			request.addListener(new RequestListener() {

				private Handler handler = element.getContext().getHandler();

				public void onData(byte[] data) {
					
					// BitmapFactory returns null for bytes it cannot decode, and that null is then
					// set and cached as it is.
					final Bitmap bit = BitmapFactory.decodeByteArray(data, 0, data.length);
					
					// The view, while it still names this picture, and the cache are updated on
					// the handler's thread, not on the thread running the network callback.
					handler.post(new Runnable(){
						public void run() {
							if (image_URL.equals(ib.getTag())) {
								ib.setImageBitmap(bit);
							}
							// The bitmap is cached even when the button now shows another picture,
							// so a later bind of this picture can use the cache.
							addBitmapToCache(bit,image_URL);
						}
					});
				}
				// The other callbacks do nothing, so a failed download leaves the button styled
				// but empty, and since nothing is cached the next bind of the row tries again.
				public void onData(Object data) {
				}
				
				public void onError(Object msg) {
				}
				public void onTransferred(long total, long length) {
				}
				public void onProgress(long bytes) {
				}
				@Override
				public void onError(Object arg0, Object... arg1) {
				}
				
			});
			// The request is sent through the element's net client, and onData runs when bytes
			// arrive.
			element.getContext().getNetClient().sendPacket(request);
	}
	// 保存图片到存储卡
	public void saveBitmap(Bitmap btm,String url) {
		// The file name is the last URL segment, so pictures from different paths with the same
		// name overwrite each other.
		String picName = getImageName(url);
		// Pictures are written to a "beltetia" folder in external storage, each named by its last URL
		// segment.
		String path = Environment.getExternalStorageDirectory().getPath()+"/beltetia";
		File f = new File(path);
		// The folder is created with any missing parents on the first save.
		if(!f.exists()){
			f.mkdirs();
		}
		
		
		try {
			f.createNewFile();
			File save = new File(path,picName);
			// An existing file of that name is deleted before it is written again.
			if (save.exists()) {
				save.delete();
			}
			FileOutputStream out = new FileOutputStream(save);
			bitmap = btm;
			// PNG encoding is lossless, so the quality value 90 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			 out.flush();
			 out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//动态的加载imagebtn 
	public ImageButton setImageBtn(int id) {
		// The id doubles as the picture number that ViewHolder.onClick turns into an index: 0 for
		// a single picture, 1 to 9 in the grid.
		ImageButton ib = new ImageButton(context);
		ib.setId(id);
		return ib;
	}
	//动态加载水平的LinearLayout
	public LinearLayout setLinelayout(int direction) {
		// Builds an empty line of the given orientation that getView fills with picture buttons.
		LinearLayout li = new LinearLayout(context);
		li.setOrientation(direction);
		return li;

	}
	/**
	 * Holds the array from the last addData call.
	 */
	private JSONArray jsonArr;
	/**
	 * Returns the index of the first row whose reply count equals str, e.g. "3" in ["5","3","3"]
	 * gives 1.
	 */
	public int getPositionFromJson(String str) {

		// With no match the result stays 0, which cannot be told apart from a match at row 0.
		int j = 0;
		for (int i = 0; i < pinglun_count.size(); i++) {
			if (pinglun_count.get(i).equals(str)) {
				j = i;
				break;
			}
		}
		return j;
	}
}
