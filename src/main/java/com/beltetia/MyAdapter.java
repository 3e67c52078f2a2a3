/*
 * Feeds a ListView whose first row is an AMap 2D map header and whose other rows are posts built
 * from JSON objects appended by insertData. getView builds the map header once and keeps it in
 * layout. For each post row it inflates a new item view, fills its text, and lays out up to nine
 * picture buttons in rows of three. Pictures and portraits come from a soft-reference cache keyed
 * by file name, or else from a GET through the TmlElement's net client; each decoded bitmap is
 * then saved to external storage and cached. Clicks are reported through element.onEmbedEvent, so
 * insertData must set element first, and setCenterPoint and setPointLocation need getView to have
 * built the header.
 */
package com.beltetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.map2d.demo.util.ToastUtil;
import com.beltetia.embed.ListEmbed;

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

public class MyAdapter extends BaseAdapter{
	/**
	 * Static, so every adapter instance shares it. insertData appends one pictureUrl string per
	 * entry at the same index as json, and ViewHolder.onClick reads it by row position minus one.
	 */
	public static List<String> picArrList = new ArrayList<String>();
	/**
	 * Replaced by a new GeocodeSearch on each getAddress call.
	 */
	private GeocodeSearch geocoderSearch;
	/**
	 * Scratch value for the praise click handler: it is set to the updated count, written into the
	 * row and into zanCount, then reset to 0.
	 */
	public int zanCountInt;
	/**
	 * Holds one value per entry, where "0" means not praised. The praise handler swaps the value
	 * between "0" and "".
	 */
	public List<String> isPrise = new ArrayList<String>();
	/**
	 * Praise counts as strings, kept parallel to json. The praise handler parses a count, adds or
	 * subtracts one and writes it back.
	 */
	public List<String> zanCount = new ArrayList<String>();
	/**
	 * The post entries; list row n shows json.get(n - 1), because row 0 is the map header.
	 */
	public List<JSONObject> json = new ArrayList<JSONObject>();
	private Context context;
	private JSONArray jsonArr;
	/**
	 * Replaced by a new ViewHolder on every getView call and set to null by
	 * clearDateAfterClickPoint. setCenterPoint, setPointLocation and the geocode callback write
	 * into whichever holder is current at that moment.
	 */
	ViewHolder holder;
	/**
	 * Static label laid over the map. It is created with the header, and setCenterPoint hands it
	 * to getAddress.
	 */
	public static TextView locationOnMap;
	/**
	 * Static count of insertData calls, not of entries.
	 */
	public static int ItemCount = 0;
	public Bitmap bitmap;
	LayoutInflater inflater;
	/**
	 * Picture count of the row being built; it picks the layout branch in getView.
	 */
	int picCount = 0;
	/**
	 * The map header row. It is built once while null and returned for position 0 on later calls,
	 * so the MapView and its listeners survive each rebind.
	 */
	LinearLayout layout;
	/**
	 * Lets the header height reach Mylistview.MapHeightAtThisTime only the first time the header
	 * is built.
	 */
	public boolean flagOfSetTheMapHeight = true;
	/**
	 * Static and assigned by insertData. The click handlers, image requests and geocode callback
	 * all use it, so the latest insertData call decides the element for every adapter.
	 */
	public static TmlElement element;
	/**
	 * True while the header is at 30% of the screen height; the close button flips it as it
	 * toggles between 30% and 70%.
	 */
	public boolean isCLoseBtn = true;
	/**
	 * Stored as "longitude,latitude": setCenterPoint reads index 0 as longitude and index 1 as
	 * latitude. insertPointInfo replaces it, and the location button recenters on it.
	 */
	public String center = "120.218697,30.210393";
	/**
	 * Shown in the map label when the header is first built. A successful reverse geocode replaces
	 * it with the formatted address.
	 */
	public String addressName = "吐槽君正在努力定位中...";
	/**
	 * Uses the same "longitude,latitude,count" entries joined by "|" that setPointLocation parses.
	 * Only setPositionStrInfo writes it.
	 */
	public String positionStr = "120.218697,30.210393,0|";
	/**
	 * The last point given to setCenterPoint, which is also passed to the reverse geocode.
	 */
	public LatLonPoint lp;

	/**
	 * Keys are the last path segment of an image URL, as getImageName returns it, so URLs ending
	 * in the same file name share one entry. If the VM reclaims a soft-referenced bitmap,
	 * getBitmapByPath returns null and the image is fetched again.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * One params object is shared by every grid picture button. Each button is a square 20% of
	 * MainActivity.width wide, for example 216 pixels when the width is 1080.
	 */
	LinearLayout.LayoutParams paramsMore =
			new LinearLayout.LayoutParams(
					(int) (MainActivity.width * 0.2),
					(int) (MainActivity.width * 0.2));// 处理有几张图片的问题喵
	/**
	 * Shared by single-picture buttons: 40% of the screen width wide with a content height, for
	 * example 432 pixels wide at width 1080.
	 */
	LinearLayout.LayoutParams paramsSingle =
			new LinearLayout.LayoutParams(
					(int) (MainActivity.width * 0.4),
					LinearLayout.LayoutParams.WRAP_CONTENT);// 处理单张图片的问题喵

	/**
	 * Map of the header's MapView; it stays null until getView builds position 0.
	 */
	public AMap MyAmap;

	/**
	 * Only keeps the context; the data arrives later through insertData.
	 */
	public MyAdapter(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Only stores the point string; nothing here puts it on the map.
	 */
	public void setPositionStrInfo(String str){
		positionStr = str;
	}
	/**
	 * Appends each entry's isPrise, praiseNum and pictureUrl at the same index as json, keeping
	 * earlier data; an entry missing one of them goes into none of the lists. ItemCount rises once
	 * per call, whatever the array length.
	 */
	public void insertData(Context context, JSONArray jsonArr,TmlElement element) {
		// The element goes into a static field, shared by all adapters.
		this.context = context;
		this.element = element;
		this.jsonArr = jsonArr;
		for (int i = 0; i < jsonArr.length(); i++) {

			try {
				// All three are read before any list takes the entry.
				String prise = ((JSONObject) jsonArr.get(i)).getString("isPrise");
				String praise = ((JSONObject) jsonArr.get(i)).getString("praiseNum");
				String pictures = ((JSONObject) jsonArr.get(i)).getString("pictureUrl");
				this.json.add((JSONObject) jsonArr.get(i));
				this.isPrise.add(prise);
				this.zanCount.add(praise);
				this.picArrList.add(pictures);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		ItemCount++;
	}

	/**
	 * With holder set to null, setCenterPoint and setPointLocation need a getView call before
	 * they run.
	 */
	public void clearDateAfterClickPoint() {
		// picArrList is static, so clearing it here empties it for every adapter instance.
		this.picArrList.clear();
		this.isPrise.clear();
		this.zanCount.clear();
		this.json.clear();
		this.holder = null;
	}

	/**
	 * The count includes the map header at position 0, so three entries give four rows.
	 */
	public int getCount() {

		return json.size() + 1;
	}

	/**
	 * Returns null for every row; callers read json by position instead.
	 */
	public Object getItem(int position) {

		return null;
	}

	/**
	 * Returns 0 for every row.
	 */
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * convertView is never reused. Position 0 returns the cached header, and any other position
	 * inflates a new item view, so each call also makes a new ViewHolder for that position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		String pictureUrl = "";
		View view = null;
		String[] picArr = null;
		// A row whose lookups throw below shows no pictures, not the last row's count of them.
		picCount = 0;

		// The holder records the position so its picture click handler can find the matching
		// picArrList entry.
		holder = new ViewHolder(position);
		inflater = LayoutInflater.from(context);
		if (position == 0) {
			if (layout == null) {
				layout = new LinearLayout(context);
				// The header is 30% of MainActivity.height tall, for example 576 pixels when the
				// height is 1920.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						MainActivity.width, (int) (MainActivity.height * 0.3));
				if (flagOfSetTheMapHeight) {
					Mylistview.MapHeightAtThisTime = (float) ( MainActivity.height * 0.3);
					flagOfSetTheMapHeight = false;
				}
				layout.setLayoutParams(params);
				layout.setOrientation(LinearLayout.VERTICAL);
				holder.closeButton = new ImageButton(context);
				// Fixed pixel sizes: the close button is 120 by 100 at the map's top-left corner,
				// and the label is 648 by 100.
				FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(
						120, 100);
				holder.closeButton.setLayoutParams(closeButtonParams);
				holder.closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.closeButton
						.setImageResource(R.drawable.tc_around_02);
				// Alpha 0 hides the button's own background so only its image shows.
				holder.closeButton.getBackground().setAlpha(0);
				locationOnMap = new TextView(context, null);
				FrameLayout.LayoutParams locationOnMapParams = new FrameLayout.LayoutParams(
						648, 100);
				locationOnMap.setLayoutParams(locationOnMapParams);
				locationOnMap.setBackgroundResource(R.drawable.tc_around_01);
				locationOnMap.setTextColor(Color.BLUE);
				locationOnMap.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				locationOnMap.setText(addressName);
				locationOnMap.setSingleLine(true);
				locationOnMap.setTextColor(Color.WHITE);
				locationOnMap.setGravity(Gravity.CENTER);// 这里有个title采用普通的TextView并将其放在地图的上方喵 
				// 获取控件并添加点击事件喵
				holder.mapView = new MapView(context);
				holder.mapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
				// The MapView gets onCreate before getMap is used, with an empty Bundle as its
				// saved state.
				holder.mapView.onCreate(new Bundle());
				MyAmap = holder.mapView.getMap();
				MyAmap.getUiSettings().setZoomControlsEnabled(false);//移除了放大地图的button喵
				// Views added to the MapView are drawn over the map: the close button first, then
				// the label, then the location button.
				holder.mapView.addView(holder.closeButton);
				FrameLayout.LayoutParams locationBtnParams = new FrameLayout.LayoutParams(
						120, 100);
				holder.locationBtn = new ImageButton(context);
				// Places the location button 150 pixels left of the right edge; at width 1080 it
				// starts at 930, so its 120 pixel width ends 30 pixels short of the edge.
				locationBtnParams.leftMargin = MainActivity.width - 150;
				holder.locationBtn.setLayoutParams(locationBtnParams);
				holder.mapView.addView(locationOnMap);
				holder.mapView.addView(holder.locationBtn);
				layout.addView(holder.mapView);
				holder.closeButton.setOnClickListener(new OnClickListener() { 
					// 在展开和收起地图高度之间切换喵
					@Override
					public void onClick(View v) {
						if (isCLoseBtn) {
							// Expanding to 70% of the height, for example 1344 of 1920, makes the
							// ListView lay out the header row at the new height.
							layout.setLayoutParams(new AbsListView.LayoutParams(
									MainActivity.width, (int) (MainActivity.height * 0.7)));
							isCLoseBtn = false;
						} else {
							layout.setLayoutParams(new AbsListView.LayoutParams(
									MainActivity.width, (int) (MainActivity.height * 0.3)));
							isCLoseBtn = true;
						}
					}
				});

				holder.locationBtn.setOnClickListener(new OnClickListener() { //定位到我的位置喵

					@Override
					public void onClick(View v) {
						// setCenterPoint adds another position marker and starts a reverse
						// geocode. The updateMapPoints event is then sent with no arguments.
						setCenterPoint(center);
						element.onEmbedEvent("updateMapPoints", new Object[] {});
					}
				});
				MyAmap.setOnMarkerClickListener(new OnMarkerClickListener() { //为点添加了点击事件喵
				@Override
					public boolean onMarkerClick(Marker marker) {
					// The payload is "latitude,longitude,title", with latitude first, unlike
					// center and positionStr, which put longitude first.
					String lat_lng = marker.getPosition().latitude+","+marker.getPosition().longitude+","+marker.getTitle();
						element.onEmbedEvent("pointClick",
								new Object[] {lat_lng});
						// Returning false lets the map's default marker click behaviour run as
						// well.
						return false;
					}
				});
			}
			view = layout;
		} 
		else
		{
			// Inflated without a parent, so every post row gets a new view.
			view = inflater.inflate(R.layout.demo_listview_item, null);
			
			
			// A JSONException anywhere in this block skips the rest of it, leaving picCount at 0
			// from the reset above.
			try {
				holder.nick = (TextView) view.findViewById(R.id.nick);
				holder.distance = (TextView) view.findViewById(R.id.distance);
				holder.distanceDetail = (TextView) view.findViewById(R.id.distanceDetail);
				holder.text = (TextView) view.findViewById(R.id.text);
				holder.zanCount = (TextView) view.findViewById(R.id.zanText);
				holder.pinglunCount = (TextView) view.findViewById(R.id.pinlunText);
				holder.publishTime = (TextView) view.findViewById(R.id.publishTime);
				holder.head = (ImageButton) view.findViewById(R.id.head);
				holder.pinglunBtn = (ImageButton) view.findViewById(R.id.pinglunBtn);
				holder.zanBtn = (ImageButton) view.findViewById(R.id.zanBtn);
				holder.privateMessageBtn = (ImageButton) view.findViewById(R.id.privateMessageBtn);
				holder.pinglunBtn.getBackground().setAlpha(0);
				holder.zanBtn.getBackground().setAlpha(0);
				holder.privateMessageBtn.getBackground().setAlpha(0);
				// An isPrise value of "0" shows the not-praised image; any other value shows the
				// praised one.
				if (isPrise.get(position - 1).equals("0")) {
					holder.zanBtn
							.setImageResource(R.drawable.tc_around_07);
				} else {
					holder.zanBtn
							.setImageResource(R.drawable.tc_around_12);
				}
				// position - 1 maps the list row to its entry; row 1 shows json.get(0).
				initTextView(holder.nick, json.get(position - 1).getString("nick"),
						Color.GRAY);
				initTextView(holder.distance, json.get(position - 1).getString("distanceDesc"),
						Color.GRAY);
				initTextView(holder.distanceDetail, json.get(position - 1).getString("positionDetail"),
						Color.GRAY);
				// The content text goes through MineAdapter.spaceReplace before it is shown.
				initTextView(holder.text, MineAdapter.spaceReplace(json.get(position - 1).getString("content")),
						Color.GRAY);
				// The count is read from zanCount rather than json, so a count the praise handler
				// changed is still shown after the row is rebuilt.
				initTextView(holder.zanCount, zanCount.get(position - 1), Color.GRAY);
				initTextView(holder.pinglunCount, json.get(position - 1).getString("replyNum"),
						Color.GRAY);
				initTextView(holder.publishTime, json.get(position - 1).getString("intervalTime"),
						Color.GRAY);

							// The handler reads isPrise at click time. For "0" it sends
							// listZanClick with the id, 2 and the entry index, shows the praised
							// image and adds one. Otherwise it sends 6, shows the other image and
							// subtracts one. For example, count "5" not praised becomes "6" with
							// isPrise "".
							holder.zanBtn
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											try {
												if (isPrise.get(position - 1).equals("0")) {
													element.onEmbedEvent(
															"listZanClick",
															new Object[] {
																	json.get(position - 1).getString("id"), 2, position - 1});
													((ImageButton) v)
															.setImageResource(R.drawable.tc_around_12);
													// parseInt works on the stored string, so "5"
													// becomes 6 here.
													zanCountInt = Integer.parseInt(zanCount.get(position - 1)) + 1;
													// getChildAt(4) relies on the praise count TextView
													// being the fifth child of the button's parent in
													// demo_listview_item. Reordering that layout changes
													// which view gets the new number.
													initTextView(
															(TextView) ((ViewGroup) v
																	.getParent())
																	.getChildAt(4),
															zanCountInt + "",
															Color.GRAY);
													// An empty string, not "0", marks the entry praised;
													// the checks only test for "0".
													isPrise.set(position - 1, "");
													zanCount.set(
															position - 1,
															zanCountInt + "");
												} else {
													element.onEmbedEvent(
															"listZanClick",
															new Object[] {
																	json.get(position - 1).getString("id"), 6, position - 1});
													((ImageButton) v)
															.setImageResource(R.drawable.tc_around_07);
													zanCountInt = Integer.parseInt(zanCount.get(position - 1)) - 1;
													initTextView(
															(TextView) ((ViewGroup) v
																	.getParent())
																	.getChildAt(4),
															zanCountInt + "",
															Color.GRAY);
													isPrise.set(position - 1, "0");
													zanCount.set(
															position - 1,
															zanCountInt + "");
												}
												// Reset so the field keeps no count between clicks.
												zanCountInt = 0;
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
							// A portrait click sends the entry's userId.
							holder.head.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									
									try {
										element.onEmbedEvent(
												"listPortraitsClick",
												new Object[] { json.get(position - 1).getString("userId") });
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
							// A reply click sends the entry's id.
							holder.pinglunBtn
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
										
											try {
												element.onEmbedEvent(
														"listReplyClick",
														new Object[] { json.get(position - 1).getString("id") });
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
							// A compose click sends the entry's userId.
							holder.privateMessageBtn
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
									
											try {
												element.onEmbedEvent(
														"listComposeClick",
														new Object[] { json.get(position - 1).getString("userId") });
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
							// Loaded with type "head", which leaves the portrait button's layout
							// params as the layout file set them.
							MySoftReference(json.get(position - 1)
									.getString("portraitUrl"),
									holder.head,
									"head");

						

				// pictureUrl is ";"-separated: "a.jpg;b.jpg" gives picArr of length 2. An empty
				// string gives one empty element, so picCount is 1.
				pictureUrl = json.get(position - 1).getString("pictureUrl");
				picArr = pictureUrl.split(";");
				picCount = picArr.length;

			} catch (JSONException e) {
				e.printStackTrace();
			}
			LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// removeAllViews clears whatever the layout file put inside ImageLine before the
			// pictures are added.
			holder.line_main = (LinearLayout) view.findViewById(R.id.ImageLine);
			holder.line_main.removeAllViews();
			// Buttons fill rows of three: counts 2 and 3 use one row, 4 to 6 use two, and 7 to 9
			// use three. For example, 5 puts ids 1 to 3 in line_1 and ids 4 and 5 in line_2. Each
			// button id is its 1-based index.
			if (picCount == 2) {
				holder.line_1 = setLinelayout(LinearLayout.HORIZONTAL);
				holder.line_main.addView(holder.line_1);
				holder.picMore_1 = setImageBtn(1);
				holder.picMore_2 = setImageBtn(2);
				holder.line_1.addView(holder.picMore_1);
				holder.line_1.addView(holder.picMore_2);
				MySoftReference(picArr[0], holder.picMore_1, "more");
				MySoftReference(picArr[1], holder.picMore_2, "more");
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

				MySoftReference(picArr[0], holder.picMore_1, "more");
				MySoftReference(picArr[1], holder.picMore_2, "more");
				MySoftReference(picArr[2], holder.picMore_3, "more");
				holder.picMore_1.setOnClickListener(holder);
				holder.picMore_2.setOnClickListener(holder);
				holder.picMore_3.setOnClickListener(holder);
			} else if (picCount == 4) {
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

				MySoftReference(picArr[0], holder.picMore_1, "more");
				MySoftReference(picArr[1], holder.picMore_2, "more");
				MySoftReference(picArr[2], holder.picMore_3, "more");
				MySoftReference(picArr[3], holder.picMore_4, "more");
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

				MySoftReference(picArr[0], holder.picMore_1, "more");
				MySoftReference(picArr[1], holder.picMore_2, "more");
				MySoftReference(picArr[2], holder.picMore_3, "more");
				MySoftReference(picArr[3], holder.picMore_4, "more");
				MySoftReference(picArr[4], holder.picMore_5, "more");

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

				MySoftReference(picArr[0], holder.picMore_1, "more");
				MySoftReference(picArr[1], holder.picMore_2, "more");
				MySoftReference(picArr[2], holder.picMore_3, "more");
				MySoftReference(picArr[3], holder.picMore_4, "more");
				MySoftReference(picArr[4], holder.picMore_5, "more");
				MySoftReference(picArr[5], holder.picMore_6, "more");
				holder.picMore_1.setOnClickListener(holder);
				holder.picMore_2.setOnClickListener(holder);
				holder.picMore_3.setOnClickListener(holder);
				holder.picMore_4.setOnClickListener(holder);
				holder.picMore_5.setOnClickListener(holder);
				holder.picMore_6.setOnClickListener(holder);
			} else if (picCount == 7) {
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
				MySoftReference(picArr[0], holder.picMore_1, "more");
				MySoftReference(picArr[1], holder.picMore_2, "more");
				MySoftReference(picArr[2], holder.picMore_3, "more");
				MySoftReference(picArr[3], holder.picMore_4, "more");
				MySoftReference(picArr[4], holder.picMore_5, "more");
				MySoftReference(picArr[5], holder.picMore_6, "more");
				MySoftReference(picArr[6], holder.picMore_7, "more");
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
				MySoftReference(picArr[0], holder.picMore_1, "more");
				MySoftReference(picArr[1], holder.picMore_2, "more");
				MySoftReference(picArr[2], holder.picMore_3, "more");
				MySoftReference(picArr[3], holder.picMore_4, "more");
				MySoftReference(picArr[4], holder.picMore_5, "more");
				MySoftReference(picArr[5], holder.picMore_6, "more");
				MySoftReference(picArr[6], holder.picMore_7, "more");
				MySoftReference(picArr[7], holder.picMore_8, "more");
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

				MySoftReference(picArr[0], holder.picMore_1, "more");
				MySoftReference(picArr[1], holder.picMore_2, "more");
				MySoftReference(picArr[2], holder.picMore_3, "more");
				MySoftReference(picArr[3], holder.picMore_4, "more");
				MySoftReference(picArr[4], holder.picMore_5, "more");
				MySoftReference(picArr[5], holder.picMore_6, "more");
				MySoftReference(picArr[6], holder.picMore_7, "more");
				MySoftReference(picArr[7], holder.picMore_8, "more");
				MySoftReference(picArr[8], holder.picMore_9, "more");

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
				// Covers picCount 1, a failed read that leaves 0, and any count over 9. A
				// non-empty pictureUrl shows only its first URL as one wide button with id 0; an
				// empty one adds nothing.
				if (!pictureUrl.equals("")) {
					holder.picOne = setImageBtn(0);
					holder.line_main.addView(holder.picOne);
					MySoftReference(picArr[0], holder.picOne, "single");
					holder.picOne.setOnClickListener(holder);
				}
			}
		}
		return view;
	}

	/**
	 * Sets the text and colour together; every label in a row goes through it.
	 */
	public void initTextView(TextView tv, String text, int color) {
		tv.setText(text);
		tv.setTextColor(color);
	}

	/**
	 * Styles ib by type: "more" and "single" get the shared params with margins, and "head" keeps
	 * its own. It then sends a GET for ListEmbed.preUrl plus the URL through the element's net
	 * client, and applies the decoded bitmap on the element's handler.
	 */
	public void initImageButton(final String image_URL, final ImageButton ib,
			String type) {
		ib.setPadding(0, 0, 0, 0);
		ib.setScaleType(ImageView.ScaleType.FIT_XY);
		if (!type.equals("head")) {
			if (type.equals("more")) {
				// The margins are set on the shared paramsMore object, so every grid button gets
				// the same 6 pixel top and right margins.
				paramsMore.setMargins(0, 6, 6, 0);
				ib.setLayoutParams(paramsMore);
			} else if (type.equals("single")) {
				paramsSingle.setMargins(0, 6, 0, 0);
				ib.setLayoutParams(paramsSingle);
				// adjustViewBounds lets the single image's height follow its aspect ratio inside
				// the content height.
				ib.setAdjustViewBounds(true);
			}
		}
		ib.getBackground().setAlpha(0);
		Request reqs = new Request(
				ListEmbed.preUrl + image_URL,
				element.getContext().getNetClient());
		reqs.method = Request.GET;
		reqs.priority = Request.RES;
		reqs.addListener(new RequestListener() {
			// The handler is taken from the element's context when the listener is created.
			private Handler handler = element.getContext().getHandler();

			public void onData(byte[] bytes) {
				// decodeByteArray returns null for bytes it cannot decode.
				final Bitmap bit = BitmapFactory.decodeByteArray(bytes, 0,
						bytes.length);
				handler.post(new Runnable() {
					public void run() {
						ib.setImageBitmap(bit);
						// 实现添加至缓存; a null bitmap (bytes that are no picture) is not saved
						if (bit != null) {
							addBitmapToCache(bit, image_URL);
						}
					}
				});

			}

			public void onData(Object object) {

			}

			public void onProgress(long l) {
			}

			public void onTransferred(long l, long l2) {
			}

			// Prints the error message; the button keeps whatever image it had.
			public void onError(Object msg) {
				System.out.println(msg.toString());
			}

			public void onError(Object msg, Object... args) {
			}
		});
		// Sent after the listener is attached, so the listener is in place for the first reply.
		element.getContext().getNetClient().sendPacket(reqs);
	}

	/**
	 * Makes a LinearLayout with the adapter's context and the given orientation, used for the
	 * picture rows.
	 */
	public LinearLayout setLinelayout(int orientation) {
		LinearLayout li = new LinearLayout(context);
		li.setOrientation(orientation);
		return li;
	}

	/**
	 * The id is the picture's number: 0 for a single picture and 1 to 9 in a grid.
	 * ViewHolder.onClick switches on it.
	 */
	public ImageButton setImageBtn(int id) {
		ImageButton ib = new ImageButton(context);
		ib.setId(id);
		return ib;
	}

	/**
	 * Stores the "longitude,latitude" centre that the location button uses; the map does not move
	 * here.
	 */
	public void insertPointInfo(String lat_lon) {
		this.center = lat_lon;
	}

	/**
	 * "120.218697,30.210393" gives longitude 120.218697 and latitude 30.210393. The camera
	 * animates there at zoom 15, a position marker is added, and a reverse geocode starts. Each
	 * call adds one more marker, and MyAmap and holder must both be set.
	 */
	public void setCenterPoint(String lat_lon) { //把地图移动到指定位置并标出我的位置喵
		double lat = Double.parseDouble(lat_lon.split(",")[1]);
		double lng = Double.parseDouble(lat_lon.split(",")[0]);
		MyAmap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,
				lng), 15)); //移动摄像头
		// The marker options are kept in the current holder.
		holder.MyMarker = new MarkerOptions();
		holder.MyMarker.title("我的位置"); //点击之后的显示
		holder.MyMarker.position(new LatLng(lat, lng));
		holder.MyMarker.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.tc_around_05_1)); //点的长啥样
		lp = new LatLonPoint(lat, lng);
		MyAmap.addMarker(holder.MyMarker);
		// The label is updated later, in the geocode callback.
		getAddress(lp,locationOnMap);
	}
	
	/**
	 * Makes a new GeocodeSearch for each call. On result code 0 the formatted address plus a
	 * suffix goes into tv and is sent as locationDetailFromEmbed; any other code shows a toast.
	 */
	public void getAddress(LatLonPoint lp,TextView tv) {
		geocoderSearch = new GeocodeSearch(context);
		// Reverse geocode within 200 meters of lp. GeocodeSearch.AMAP names the coordinate system lp is
		// given in.
		RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP); // 范围为200米
		geocoderSearch.getFromLocationAsyn(query);
		geocoderSearch.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				if (rCode == 0) {
					addressName = result.getRegeocodeAddress()
							.getFormatAddress();
					// tv is stored on whichever holder is current when the reply arrives.
					holder.locationOnMap = tv;
					holder.locationOnMap.setText( addressName + "附近"); 
					element.onEmbedEvent(
							"locationDetailFromEmbed",
							new Object[] { addressName });
				} else {
					ToastUtil.show(context,
							"飞来了一只,定位失败鸟....");
				}
			}
			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
			}
		});
	}

	/**
	 * value holds "longitude,latitude,count" entries joined by "|". For example,
	 * "120.21,30.21,3|120.22,30.20,12" adds two red markers labelled 3 and 12. A malformed entry
	 * throws and stops the loop, keeping the markers already added. Markers from earlier calls
	 * stay on the map.
	 */
	public void setPointLocation(String value){//接收Location喵
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// split takes a regex, so the "|" is escaped to split on the character itself.
		String[] locations = value.split("\\|");
		for (int i = 0; i < locations.length; i++) {
			double lat = Double.parseDouble(locations[i].split("\\,")[1]);
			double lng = Double.parseDouble(locations[i].split("\\,")[0]);
			int count = Integer.parseInt(locations[i].split("\\,")[2]);
			holder.moptions = new MarkerOptions();
			holder.moptions.position(new LatLng(lat, lng));
			BitmapDescriptor defaultMarker = BitmapDescriptorFactory
					.defaultMarker(BitmapDescriptorFactory.HUE_RED);
			Bitmap bm = generatorContactCountIcon(defaultMarker.getBitmap(),
					count + "");
			holder.moptions.icon(BitmapDescriptorFactory.fromBitmap(bm));
			MyAmap.addMarker(holder.moptions);
			builder.include(new LatLng(lat, lng));
		}
	}
	
	/**
	 * Copies icon into a new ARGB_8888 bitmap of the same size and draws msgCount over it in
	 * white. The text size shrinks with the string length: 1 character gives 40, 2 give 30, 3 give
	 * 25 and 4 or more give 18, so "12" is drawn at 30.
	 */
	public Bitmap generatorContactCountIcon(Bitmap icon, String msgCount) {
		// 用来获取一个合适的背景来显示数字喵
		Bitmap contactIcon = Bitmap.createBitmap(icon.getWidth(),
				icon.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(contactIcon);
		Paint iconPaint = new Paint();
		iconPaint.setDither(true);// 获取跟清晰的图像采样
		iconPaint.setFilterBitmap(true);// 过滤一些
		// src and dst are both the full icon size, so the icon is copied unscaled.
		Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		Rect dst = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		canvas.drawBitmap(icon, src, dst, iconPaint);

		Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		countPaint.setColor(Color.WHITE);
		float ts = 40f;
		if (msgCount.length() > 3) {
			ts = 18f;
		} else if (msgCount.length() > 2) {
			ts = 25f;
		} else if (msgCount.length() > 1) {
			ts = 30f;
		} else {
			ts = 40f;
		}
		countPaint.setTextSize(ts);
		countPaint.setTypeface(Typeface.DEFAULT);
		countPaint.setTextAlign(Paint.Align.CENTER);
		// With CENTER alignment, x 25 is the middle of the text and y 45 is its baseline. Both are
		// fixed pixel values whatever the icon's size.
		canvas.drawText(msgCount, 25, 45, countPaint);
		return contactIcon;
	}
	
	/**
	 * Writes the bitmap to disk first, then caches a soft reference under the URL's file name.
	 */
	public void addBitmapToCache(Bitmap btm, String path) {
		saveBitmap(btm, path);
		SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(btm);
		imageCache.put(getImageName(path), softBitmap);

	}

	/**
	 * Takes the cache key, meaning the file name, not the full URL. It returns null when the key
	 * was never cached or its bitmap was reclaimed.
	 */
	public Bitmap getBitmapByPath(String path) {
		SoftReference<Bitmap> softBitmap = imageCache.get(path);
		if (softBitmap == null) {
			return null;
		}
		return softBitmap.get();
	}
	
	/**
	 * On a cache hit it sets the bitmap and applies the same styling as initImageButton. On a miss
	 * it hands off to initImageButton, which styles the button and fetches the image.
	 */
	public void MySoftReference(String url_path, ImageButton ib, String type) {
		String picName  = getImageName(url_path);
		Bitmap bm = getBitmapByPath(picName);
		if (bm == null) {
			initImageButton(url_path, ib, type);
		} else {
			ib.setImageBitmap(bm);
			ib.setPadding(0, 0, 0, 0);
			ib.setScaleType(ImageView.ScaleType.FIT_XY);
			if (!type.equals("head")) {
				if (type.equals("more")) {
					paramsMore.setMargins(0, 6, 6, 0);
					ib.setLayoutParams(paramsMore);
				} else if (type.equals("single")) {
					paramsSingle.setMargins(0, 6, 0, 0);
					ib.setLayoutParams(paramsSingle);
					ib.setAdjustViewBounds(true);
				}
			}
			ib.getBackground().setAlpha(0);
		}
	}
	
	/**
	 * Writes a PNG into "demotest" under the external storage root, named by the URL's last
	 * segment and replacing any existing file. PNG is lossless, so the quality value 90 is
	 * ignored.
	 */
	public void saveBitmap(Bitmap btm, String url) {
		String picName = getImageName(url);
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/demotest";
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		try {
			f.createNewFile();
			File save = new File(path, picName);
			if (save.exists()) {
				save.delete();
			}
			FileOutputStream out = new FileOutputStream(save);
			// The public field bitmap ends up holding the most recently saved bitmap.
			bitmap = btm;
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * "img/2/b.jpg" gives "b.jpg"; a string with no "/" is returned whole.
	 */
	public String getImageName(String url) {
		return url.split("/")[url.split("/").length - 1];
	}
	
	/**
	 * Holds one row's views and also serves as the click listener for that row's picture buttons.
	 * position is the list row, so 0 is the header.
	 */
	static class ViewHolder implements OnClickListener{
		String nickStr,distanceStr, distanceDetailStr,textStr, zanCountStr,pinglunCountStr, publishTimeStr, headUrl;
		TextView locationOnMap;
		String picArr;
		TextView nick,distance,distanceDetail, text, zanCount, pinglunCount,publishTime;
		ImageButton head,pinglunBtn,zanBtn,privateMessageBtn,picOne,picMore_1,picMore_2,picMore_3,
		        picMore_4,picMore_5,picMore_6,picMore_7,picMore_8,picMore_9,
		        closeButton, locationBtn;
		LinearLayout line_1, line_2, line_3, line_main;
		MapView mapView;
		AMap aMap;
		MarkerOptions MyMarker;
		MarkerOptions moptions;//添加的点
		int position;
		public ViewHolder(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// picArrList is static and appended to by insertData, and it is looked up here by the
			// row's list position less the map header. The entry's ";"-separated URL count goes into
			// the event.
			picArr = MyAdapter.picArrList.get(position - 1);
			int count = picArr.split(";").length;
			// Id 0 (a single picture) is sent as index 0, and ids 1 to 9 as the id minus 1. The
			// payload is "index|count|urls"; for example, the second picture of "a.jpg;b.jpg"
			// sends "1|2|a.jpg;b.jpg".
			switch (v.getId()) {
			case 0:
				
				element.onEmbedEvent("listPictureClick",
						new Object[] { v.getId()  + "|" + count + "|" +picArr});
				break;
			case 1:
				
				element.onEmbedEvent("listPictureClick",
						new Object[] { (v.getId()  - 1)  + "|" + count +"|" + picArr});
				break;
			case 2:
				
				element.onEmbedEvent("listPictureClick",
						new Object[] { (v.getId()  - 1)  + "|" + count +"|" + picArr});
				break;
			case 3:
				
				element.onEmbedEvent("listPictureClick",
						new Object[] { (v.getId()  - 1)  + "|" + count +"|" + picArr});
				break;
			case 4:
	
				element.onEmbedEvent("listPictureClick",
						new Object[] { (v.getId() - 1 ) + "|" + count +"|" + picArr});
				break;
			case 5:
			
				element.onEmbedEvent("listPictureClick",
						new Object[] { (v.getId() - 1 )+ "|" + count +"|" + picArr});
				break;
			case 6:
				
				element.onEmbedEvent("listPictureClick",
						new Object[] { (v.getId() - 1 ) + "|" + count +"|" + picArr});
				break;
			case 7:
				
				element.onEmbedEvent("listPictureClick",
						new Object[] { (v.getId() - 1) + "|" + count +"|" + picArr});
				break;
			case 8:
				
				element.onEmbedEvent("listPictureClick",
						new Object[] { (v.getId() - 1) + "|" + count +"|" + picArr});
				break;
			case 9:
				
				element.onEmbedEvent("listPictureClick",
						new Object[] { (v.getId() - 1) + "|" + count +"|" + picArr});
				break;
			// Any other id sends no event.
			default:
				break;
			}
		}
	}
}
