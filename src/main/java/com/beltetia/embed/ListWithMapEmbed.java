/*
 * Shows a list of articles under a map header and keeps both in step with the parameters the host
 * page sends through setParam. The constructor builds every view inside a posted runnable. The map
 * is the list's non-selectable header and carries close, navigator and address overlays, and an
 * ObjectAdapter supplies the rows. JSON pages from setParam go into jsonArrObj and the adapter,
 * while "center" and "location" strings become markers through setCenterPoint and
 * setPointLocation. Those two post their work on the same handler, so it runs after the views
 * exist. Marker and row taps, reaching the list's end and reverse-geocoded addresses are reported
 * back through element.onEmbedEvent.
 */
package com.beltetia.embed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.embed.Embed;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.map2d.demo.util.ToastUtil;
import com.beltetia.MainActivity;
import com.beltetia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListWithMapEmbed extends Embed {

	private MapView mapView;
	/**
	 * Reused for every center marker; setCenterPoint overwrites its title, position and icon each
	 * time.
	 */
	private MarkerOptions MyMarker = new MarkerOptions();
	private MarkerOptions moptions;
	private AMap aMap;
	private TextView locationDescription;
	private GeocodeSearch geocoderSearch;
	private ObjectAdapter adapter;
	private ListView contentList;
	private ImageButton closeButton;
	/**
	 * Pixel sizes converted from dp in the constructor's posted runnable; they stay zero until it
	 * runs.
	 */
	int locationDescMarginToTop;
	int closeButtonWidth;
	int closeButtonHeight;
	private ImageButton navigatorBtn;

	/**
	 * Static, so it is shared by all instances; it is set from the "preUrl" key of every value
	 * that parses as JSON.
	 */
	public static String preUrl = "";

	/**
	 * Last "location" string, in the "lng,lat,count|..." form that setPointLocation parses; the
	 * navigator button redraws from it.
	 */
	public String positionPoint;
	public String prePositionPoint;
	public LatLonPoint lp;
	private String center;
	/**
	 * List position of the last tapped row, counting the map header as 0; "afterComment" uses
	 * position - 1 to reach the adapter's row.
	 */
	public static int positionAfterClickItem;
	public String addressName = "吐槽君正在努力定位中...";
	JSONArray jsonArr = null;
	public List<JSONArray> jsonArrObj = new ArrayList<JSONArray>();
	/**
	 * Latch for the "scroll" event: it is set when the end is reached and cleared once the list
	 * moves away, so one event goes out per arrival at the end.
	 */
	public boolean flag = false;
	/**
	 * True while the map header is one third of the screen tall, false while it fills the embed.
	 */
	private boolean close = true;

	public ListWithMapEmbed(final Context context, final TmlElement element) {
		super(context, element);
		// Views are built in a posted runnable, so aMap, adapter and the other view fields stay
		// null until it runs; setParam posts its view work on the same handler for that reason.
		handler.post(new Runnable() {
			@Override
			public void run() {
				closeButtonWidth = dip2px(context, 40);
				closeButtonHeight = dip2px(context, 40);
				locationDescMarginToTop = dip2px(context, 30);
				closeButton = new ImageButton(context);
				final FrameLayout.LayoutParams closeButtonLayout = new FrameLayout.LayoutParams(
						closeButtonWidth, closeButtonHeight);
				// Example at density 3 on a 1920 px screen: 640 - 90 - 30 = 520. Since 30 dp plus
				// a quarter of 40 dp is 40 dp, this matches the height / 3 - closeButtonHeight
				// used when toggling, up to rounding.
				closeButtonLayout.topMargin = MainActivity.height / 3
						- locationDescMarginToTop - closeButtonHeight / 4;
				closeButtonLayout.leftMargin = MainActivity.width - closeButtonWidth;
				closeButton.setLayoutParams(closeButtonLayout);
				closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
				closeButton.setImageResource(R.drawable.tc_around_02);
				// Zero alpha hides the default button background so only the image shows.
				closeButton.getBackground().setAlpha(0);

				// 导航按钮的设计
				navigatorBtn = new ImageButton(context);

				navigatorBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);

				final FrameLayout.LayoutParams navigatorLayout = new FrameLayout.LayoutParams(
						dip2px(context, 60), dip2px(context, 60));
				navigatorLayout.leftMargin = MainActivity.width
						- dip2px(context, 50);// 向右边偏移的边距

				navigatorBtn.setLayoutParams(navigatorLayout);
				navigatorBtn.setImageResource(R.drawable.navigator);
				navigatorBtn.getBackground().setAlpha(0);

				// 位置描述
				locationDescription = new TextView(context);

				final FrameLayout.LayoutParams locationDesLayout = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				locationDesLayout.topMargin = MainActivity.height / 3
						- locationDescMarginToTop;
				locationDesLayout.gravity = Gravity.CENTER_HORIZONTAL;

				locationDescription.setLayoutParams(locationDesLayout);
				locationDescription.setSingleLine(true);
				locationDescription.setText(addressName);
				locationDescription.setTextSize(12);
				locationDescription
						.setMaxWidth((int) (MainActivity.width * 0.8));
				locationDescription.setTextColor(Color.rgb(255, 255, 255));
				locationDescription
						.setBackgroundResource(R.drawable.location_description);
				locationDescription.getBackground().setAlpha(200);

				// The map is one third of the screen tall and sits in a list row, so it scrolls
				// away with the list.
				mapView = new MyMapView(context);
				mapView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						MainActivity.height / 3));
				mapView.onCreate(new Bundle());
				adapter = new ObjectAdapter(context);
				contentList = new MyListView(context, element);
				// Added before setAdapter, as older ListView versions require; it is not
				// selectable, so row taps arrive with positions from 1.
				contentList.addHeaderView(mapView, null, false);
				contentList.setAdapter(adapter);
				contentList.setVerticalScrollBarEnabled(false);
				contentList
						.setLayoutParams(new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT));
				aMap = mapView.getMap();

				aMap.getUiSettings().setZoomControlsEnabled(false);
				aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						String lat_lng = marker.getPosition().latitude + ","
								+ marker.getPosition().longitude + ","
								+ marker.getTitle();
						// Sends latitude first, the reverse of the "lng,lat" order that
						// setCenterPoint and setPointLocation read.
						element.onEmbedEvent("pointClick",
								new Object[] { lat_lng });

						mapView.getLayoutParams().height = MainActivity.height / 3;
						closeButtonLayout.topMargin = MainActivity.height / 3 - closeButtonHeight;
						closeButton.setLayoutParams(closeButtonLayout);
						closeButton.setImageResource(R.drawable.tc_around_02);
						locationDesLayout.topMargin = MainActivity.height / 3
								- locationDescMarginToTop;
						close = true;
						// Returning false leaves the map's default marker handling in place.
						return false;
					}
				});
				addView(contentList);
				mapView.addView(closeButton);
				mapView.addView(locationDescription);
				mapView.addView(navigatorBtn);
				closeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (close) {
							// Expands the header to the embed's own measured height and moves the
							// button and address to its bottom edge; the else branch restores the
							// one-third layout.
							mapView.getLayoutParams().height = getMeasuredHeight();
							closeButtonLayout.topMargin = getMeasuredHeight()
									- closeButtonHeight;
							closeButton.setLayoutParams(closeButtonLayout);
							closeButton.setImageResource(R.drawable.up);
							locationDesLayout.topMargin = getMeasuredHeight()
									- locationDescMarginToTop;
							close = false;
						} else {
							mapView.getLayoutParams().height = MainActivity.height / 3;
							closeButtonLayout.topMargin = MainActivity.height / 3 - closeButtonHeight;
							closeButton.setLayoutParams(closeButtonLayout);
							closeButton
									.setImageResource(R.drawable.tc_around_02);
							locationDesLayout.topMargin = MainActivity.height / 3
									- locationDescMarginToTop;
							close = true;
						}
						locationDescription.setLayoutParams(locationDesLayout);
						// The heights were changed on existing LayoutParams objects, so both the
						// header and the embed are asked to lay out again.
						mapView.requestLayout();

						requestLayout();
					}
				});

				navigatorBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Redraws from scratch: setCenterPoint and setPointLocation post
								// again, so their markers land after this clear.
								aMap.clear();
								// Without a "center" yet there is no own position to return to.
								if (center != null) {
									setCenterPoint(center);
								}
								// If no "location" has been set yet, the points from "Prelocation"
								// are redrawn instead, if any.
								if (positionPoint == null) {
									if (prePositionPoint != null) {
										setPointLocation(prePositionPoint);
									}
								} else {
									setPointLocation(positionPoint);
								}
							}
						});
						// Sent at once, before the posted redraw runs.
						element.onEmbedEvent("updateMapPoints", new Object[] {});
					}
				});

				// 滚动事件监听
				contentList.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					// 当firstVisibleItem，visibleItemCount，totalItemCount变化的时候就会执行
					// firstVisibleItem:当前页面可以看到的第一个item的下标（加上headerview之后）
					// visibleItemCount:当前页面可以看到的item数量
					// totalItemCount:当前页面一共有多少item（加上headerview之后）
					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// first + visible is at most total, so this holds only when the last row
						// is visible. Example: 21 items (header plus 20 rows), first 15, visible 6
						// gives 21 > 20, so one event goes out with 65, 6, 21, 0.
						if (firstVisibleItem + visibleItemCount > totalItemCount - 1 && !flag && totalItemCount !=0) {
							// 滚动事件
							element.onEmbedEvent(
									"scroll",
									new Object[] { firstVisibleItem + 50,
											visibleItemCount, totalItemCount, 0 });
							flag = true;
						} else if (firstVisibleItem + visibleItemCount != totalItemCount) {
							flag = false;
						}
					}
				});
				contentList.setDivider(new ColorDrawable(Color.rgb(240, 240, 240)));
				contentList.setDividerHeight(2);
				contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
		            public void onItemClick(AdapterView<?> parent, View view,
		                    int position, long id) {
						try {
							ItemOnClick(position, jsonArrObj.size());
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		        });
			}
		});
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 40 dp at density 1.5 gives 60.5, which truncates to 60.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void setParam(String name, String value) {
		super.setParam(name, value);
		try {
			// Every name is parsed as JSON first. Plain strings such as "center" values throw
			// here, the exception is printed, and the name checks after the catch still run.
			JSONObject json = new JSONObject(value);
			preUrl = json.getString("preUrl");
			jsonArr = json.getJSONArray("articleList");
			// Each posted task takes the page it was posted with, however many pages come in
			// before it runs.
			final JSONArray page = jsonArr;
			if (name.equals("data") || name.equals("add")) {
					// "data" and "add" append one more page, while "published", "remove" and
					// "pointClick" below replace all pages with this one.
					jsonArrObj.add(jsonArr);
					handler.post(new Runnable() {
						@Override
						public void run() {
							adapter.addData(getContext(), page, element);
							adapter.notifyDataSetChanged();
						}
					});
			}
			else if (name.equals("published") || name.equals("remove")) {
				jsonArrObj.clear();
				jsonArrObj.add(jsonArr);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Redraws the center marker from the stored "center" string before the
						// list is replaced.
						setCenterPoint(center);
						adapter.clearDateAfterClickPoint();
						adapter.notifyDataSetChanged();
						adapter.addData(getContext(), page, element);
						adapter.notifyDataSetChanged();
					}
				});

			}
			else if (name.equals("pointClick")) {
				jsonArrObj.clear();
				jsonArrObj.add(jsonArr);
				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter.clearDateAfterClickPoint();
						adapter.notifyDataSetChanged();
						adapter.addData(getContext(), page, element);
						adapter.notifyDataSetChanged();
					}
				});
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (name.equals("center")) {
			center = value;
			// The map is cleared before the new center marker is added, which also removes the
			// point markers. Both are posted, so they run once the map is built.
			handler.post(new Runnable() {
				@Override
				public void run() {
					aMap.clear();
				}
			});
			setCenterPoint(value);
		} else if (name.equals("Prelocation")) {
			prePositionPoint = value;

		} else if (name.equals("location")) {
			positionPoint = "";
			positionPoint = value;
			handler.post(new Runnable() {
				@Override
				public void run() {
					// setPointLocation posts once more, so the markers are added one further turn
					// of the handler later.
					setPointLocation(value);
				}
			});
		} else if (name.equals("afterComment")) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						// The first ";"-separated part of the value becomes the comment count of
						// the last tapped row. Any failure, such as no row tapped yet (index -1),
						// is only logged.
						adapter.pinglun_count.set(positionAfterClickItem - 1,
								value.split(";")[0]);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						Log.i("zp", e.toString());
					}
				}
			});
		} else if (name.equals("isLogin")) {
			// Static, so it applies to every ObjectAdapter.
			ObjectAdapter.isLogin = Boolean.parseBoolean(value);
		}
	}

	// 列表模式的item点击事件
	public void ItemOnClick(int position, int jsonArrObjectSize) throws JSONException {
		// List positions count the map header as 0, so position 23 shows row 22, whatever the
		// pages' sizes.
		positionAfterClickItem = position;
		// Sends the "id" of the object at position - 1 in adapter.json; a missing "id" throws a
		// JSONException, which the click listener prints.
		element.onEmbedEvent("listGroupClick",
				new Object[] { adapter.json.get(position - 1).getString("id")});
	}

	// 设置map中心点位置
	public void setCenterPoint(final String lat_lon) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Input is "lng,lat": "116.4,39.9" gives latitude 39.9 and longitude 116.4, shown
				// at zoom level 15.
				double lat = Double.parseDouble(lat_lon.split(",")[1]);
				double lng = Double.parseDouble(lat_lon.split(",")[0]);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						lat, lng), 15));
				MyMarker.title("我的位置");
				MyMarker.position(new LatLng(lat, lng));
				// An empty count string draws the icon with no number.
				Bitmap bm = generatorContactCountIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.tc_around_05_1).getBitmap(), "");
				MyMarker.icon(BitmapDescriptorFactory.fromBitmap(bm));
				lp = new LatLonPoint(lat, lng);
				aMap.addMarker(MyMarker);
				// The marker's point is also reverse geocoded to fill the address label.
				getAddress(lp, locationDescription);
			}
		});
	}

	// 设置map标记点位置
	public void setPointLocation(final String value) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The value is "lng,lat,count" triples joined by "|": "116.4,39.9,3|116.5,39.8,12"
				// gives two markers labelled 3 and 12. Each entry needs all three parts.
				String[] locations = value.split("\\|");
				for (int i = 0; i < locations.length; i++) {
					double lat = Double.parseDouble(locations[i].split("\\,")[1]);
					double lng = Double.parseDouble(locations[i].split("\\,")[0]);
					int count = Integer.parseInt(locations[i]
							.split("\\,")[2]);
					moptions = new MarkerOptions();
					moptions.position(new LatLng(lat, lng));

					Bitmap bm = generatorContactCountIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.tc_around_05).getBitmap(),
							String.valueOf(count));

					moptions.icon(BitmapDescriptorFactory.fromBitmap(bm));
					aMap.addMarker(moptions);
				}
			}
		});
	}

	public void getAddress(final LatLonPoint lp, final TextView tv) {
		geocoderSearch = new GeocodeSearch(getContext());
		// Searches within 200 metres of the point, in the map's own coordinate system.
		RegeocodeQuery query = new RegeocodeQuery(lp, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				// Only result code 0 counts as success. The label then shows the formatted address
				// plus a suffix, and the address goes back to the page.
				if (rCode == 0) {
					addressName = result.getRegeocodeAddress()
							.getFormatAddress();
					locationDescription = tv;
					locationDescription.setText(addressName + "附近");
					// 传地址信息
					element.onEmbedEvent("locationDetailFromEmbed",
							new Object[] { addressName });
				} else {
					ToastUtil.show(getContext(), "飞来了一只,定位失败鸟....");
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {

			}
		});
	}

	private Bitmap picTransform(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// Scales by screen height over 1024: on a 1920 px screen the factor is 1.875, so a 40 px
		// wide icon becomes 75 px.
		float scale = (float) (MainActivity.height / 1024.0);
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// 圆圈计数
	public Bitmap generatorContactCountIcon(Bitmap icon, String msgCount) {
		// Draws onto a new mutable ARGB_8888 bitmap of the icon's size, then writes the count over
		// it.
		Bitmap contactIcon = Bitmap.createBitmap(icon.getWidth(),
				icon.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(contactIcon);

		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		Rect dst = new Rect(0, 0, icon.getWidth(), icon.getHeight());

		canvas.drawBitmap(icon, src, dst, iconPaint);

		// 画数字
		Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		countPaint.setColor(Color.WHITE);
		float textSize = 30;

		// Longer counts get smaller text: one character 30, two 25, three 20, four or more 13.
		if (msgCount.length() > 3)
			textSize = 13;
		else if (msgCount.length() > 2)
			textSize = 20;
		else if (msgCount.length() > 1)
			textSize = 25;

		countPaint.setTextSize(textSize);
		countPaint.setTypeface(Typeface.DEFAULT);

		countPaint.setTextAlign(Paint.Align.CENTER);
		// Fixed spot in icon pixels before scaling: centred on x 17 with its baseline at y 30.
		canvas.drawText(msgCount, 17, 30, countPaint);

		// Scaled last, so the text shrinks or grows with the icon.
		return picTransform(contactIcon);
	}
}
