/*
 * Shows an embedded 2D map inside a markup element. The constructor posts a task that builds the
 * map view, a corner toggle button and an address label, and setParam then turns string params
 * into markers and camera moves once the map exists. A center param also starts a reverse geocode,
 * whose callback writes the address into the label. Marker taps go back to the element as a
 * pointClick event. The toggle button switches the view between its own measured height and its
 * parent box's height, which onMeasure and onLayout then keep.
 */
package com.beltetia.embed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.Box;
import cn.valbetor.tiny.ui.embed.Embed;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.map2d.demo.util.ToastUtil;
import com.beltetia.R;

public class MapEmbed extends Embed implements AMap.OnMarkerClickListener,
		View.OnClickListener {
	
	private MapView mapView;
	/**
	 * Null until the task posted by the constructor has run; setParam tests it to decide whether
	 * to defer.
	 */
	private AMap aMap;
	/**
	 * Options of the marker last placed by a center or refreshLocation param; each such param
	 * replaces it with new options.
	 */
	public MarkerOptions MyMarker;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Point of the last center param, handed to getAddress.
	 */
	public LatLonPoint lp;
	private GeocodeSearch geocoderSearch;
	/**
	 * Options of the last marker built by a location param.
	 */
	public MarkerOptions moptions;
	public boolean flag = true;
	/**
	 * Label text until a reverse geocode succeeds; afterwards the formatted address that it
	 * returned.
	 */
	public String addressName = "吐槽君正在努力定位中...";
	public boolean isActive = false;
	/**
	 * True while collapsed. onClick flips it and onMeasure reads it.
	 */
	private boolean closed = true;
	/**
	 * Height saved when the view is opened and restored when it is closed; 0 until the button is
	 * first pressed.
	 */
	private int closedHeight = 0;
	private ImageButton closeButton;
	private TextView locationOnMap;
	
	public MapEmbed(Context cntxt, TmlElement te) {
		super(cntxt, te);
		
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.BLUE);
		
		// The views and the map are built later on the UI thread, so aMap stays null until this
		// runs. A param that arrives before then is handed on after it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					closeButton = new ImageButton(cntxt);
					// The button has a fixed size of 120 by 100 pixels, and onLayout uses its
					// measured size to place both the button and the label.
					FrameLayout.LayoutParams closeButtonLayout = new FrameLayout.LayoutParams(120,100);
					closeButton.setLayoutParams(closeButtonLayout);
					closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
					closeButton.setImageResource(R.drawable.tc_around_02);
					// Makes the button's own background fully transparent, so only the image
					// shows.
					closeButton.getBackground().setAlpha(0);   
					closeButton.setOnClickListener(MapEmbed.this);
					
					locationOnMap = new TextView(cntxt);
					FrameLayout.LayoutParams locationOnMapLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,70);
					locationOnMap.setLayoutParams(locationOnMapLayout);
					locationOnMap.setBackgroundResource(R.drawable.tc_around_01);
					// Shows the placeholder text until getAddress replaces it.
					locationOnMap.setText(addressName);
					locationOnMap.setSingleLine(true);
					locationOnMap.setTextColor(Color.WHITE);
					locationOnMap.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
					
					mapView = new MapView(cntxt);
					mapView.setBackgroundColor(Color.RED);

					mapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
					// The map view needs onCreate before getMap is used; an empty Bundle means
					// there is no saved state.
					mapView.onCreate(new Bundle());
					// The views are added in this order, so the button and the label are drawn
					// over the map.
					addView(mapView);
					addView(closeButton);
					addView(locationOnMap);
					
					aMap = mapView.getMap();

					// Hides the map's built-in zoom buttons.
					aMap.getUiSettings().setZoomControlsEnabled(false);
					aMap.setOnMarkerClickListener(MapEmbed.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void setParam(final String name, final String value) {
		super.setParam(name, value);
		if (aMap == null) {
			// The map is not built yet: the param follows the constructor's task, once.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// If the map is still not ready when this runs, the param is dropped and is
					// not posted again.
					if (aMap != null) {
						setParam(name, value);
					}
				}
			});
			return;
		}
		
		// The value is split on '|' and the first segment is skipped; each later segment is
		// lng,lat,count. For example, 'x|116.4,39.9,3' adds one marker at lat 39.9, lng 116.4 with
		// 3 drawn on it.
		if (name.equals("location")) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			String[] ll = value.split("\\|");

			for (int i = 1; i < ll.length; i++) {
				double lat = Double.parseDouble(ll[i].split("\\,")[1]);
				double lng = Double.parseDouble(ll[i].split("\\,")[0]);
				// A segment with fewer than three parts or with non-numeric text throws out of
				// setParam, and markers already added stay on the map.
				int count = Integer.parseInt(ll[i].split("\\,")[2]);
				
				moptions = new MarkerOptions(); 
				moptions.position(new LatLng(lat,lng));
				
				// Each icon is the default red pin with the count painted over it by
				// generatorContactCountIcon.
				Bitmap bm = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED).getBitmap();
				bm = generatorContactCountIcon(bm,count+"");
				moptions.icon(BitmapDescriptorFactory.fromBitmap(bm));
				
				aMap.addMarker(moptions);
				builder.include(new LatLng(lat,lng));
			}
		}

		// The value is lng,lat. The camera animates to that point at zoom level 15, and a marker
		// with the app's own icon is added there.
		if(name.equals("center")) {
			if (aMap != null) {
				double lat = Double.parseDouble(value.split(",")[1]);
				double lng = Double.parseDouble(value.split(",")[0]);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(lat, lng), 15));
				MyMarker = new MarkerOptions();
				MyMarker.position(new LatLng(lat, lng));
				MyMarker.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.tc_around_05_1));

				// The point is kept in lp and reverse-geocoded, so the label shows the address
				// near it.
				lp = new LatLonPoint(lat, lng);
				// Markers from earlier center params stay on the map; none are removed here.
				aMap.addMarker(MyMarker);
				MyMarker.title("我的位置");
				getAddress(lp);

			}
		}else if(name.equals("refreshLocation")) {
			// aMap is non-null here because of the early return. A marker with the default icon
			// and no title is added at the new lng,lat, and the previous one stays.
			MyMarker = new MarkerOptions();
			MyMarker.position(new LatLng(Double.parseDouble(value.split(",")[1]), Double.parseDouble(value.split(",")[0])));
			aMap.addMarker(MyMarker);
		}
		
	}

	/**
	 * Creates a new search object on each call and stores it in geocoderSearch; the result arrives
	 * in the listener below.
	 */
	public void getAddress(final LatLonPoint lp) {
		geocoderSearch = new GeocodeSearch(getContext());
		
		RegeocodeQuery query = new RegeocodeQuery(lp,
				200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
		geocoderSearch
				.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
					@Override
					public void onRegeocodeSearched(RegeocodeResult result,
							int rCode) {
						// rCode 0 takes the success branch, where the label shows the formatted
						// address plus a fixed suffix. Any other code shows a short toast and
						// leaves the label as it was.
						if (rCode == 0) {
							addressName = result.getRegeocodeAddress()
									.getFormatAddress();

							locationOnMap.setText(addressName+"附近");
						} else {
							ToastUtil.show(getContext(),
									"定位失败");
						}
					}

					@Override
					public void onGeocodeSearched(GeocodeResult result,
							int rCode) {
					}
				});

		

	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Opened by the button, the view keeps the height the button gave it through later measures.
		int openedHeight = getMeasuredHeight();
		// super measures every child against the given spec and sets this view's size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// The map is remeasured to exactly this view's width and 300 pixels high, replacing the
		// size that super gave it.
		mapView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		// While the view is closed, the height that super derived from the spec stands.
		if (!closed) {
			setMeasuredDimension(getMeasuredWidth(), openedHeight);
		}
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		super.onLayout(changed, left, top, right, bottom);
		// The children are placed in the map's own coordinates, not the parent's.
		right -= left;
		bottom -= top;
		// With a 1080 by 600 view and a 120 by 100 button, the button spans x 920 to 1040 and y
		// 490 to 590, that is 40 pixels from the right edge and 10 from the bottom.
		int startX = right - closeButton.getMeasuredWidth()-40;
		int startY = bottom- closeButton.getMeasuredHeight()-10;
		closeButton.layout(startX, startY, startX + closeButton.getMeasuredWidth(), startY + closeButton.getMeasuredHeight());
		
		// The label starts one and a half label widths left of the right edge, so a 400-pixel
		// label runs from x 480 to 880 and ends before the button. It shares the button's row and
		// height.
		startX = (int) (right - locationOnMap.getMeasuredWidth()*1.5);
		locationOnMap.layout(startX, startY, startX + locationOnMap.getMeasuredWidth(), startY + closeButton.getMeasuredHeight());
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// The event sends 'lat,lng', latitude first, which is the reverse of the lng,lat order
		// that the params use.
		String lat_lng = marker.getPosition().latitude+","+marker.getPosition().longitude;
		element.onEmbedEvent("pointClick", new Object[] {lat_lng });

		// Returning true consumes the tap, so the map's default marker-click handling does not
		// run.
		return true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Stops the parent from taking over drags so the map can pan; whether to intercept is
		// still left to super.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	public void onClick(View view) {
		// Opening saves the current height, takes the measured height of the parent element's box
		// and turns the map background white. Closing restores the saved height. Either way the
		// parent lays out again, and onMeasure keeps or drops the new height according to closed.
		if(closed){
			closedHeight = getMeasuredHeight();
			TmlElement parent = (TmlElement)element.getParentNode();
			Box parentBox = parent.getRenderable();
			setMeasuredDimension(getMeasuredWidth(), parentBox.getMeasuredHeight());
			getParent().requestLayout();
			mapView.setBackgroundColor(Color.WHITE);
			closed = false;
		}else{
			setMeasuredDimension(getMeasuredWidth(), closedHeight);
			getParent().requestLayout();
			closed = true;
		}
	}
	
	
	/**
	 * Adds a draggable red marker with msgCount painted on it and opens its info window at once,
	 * so the title shows without a tap. aMap must already be built.
	 */
	public void drawMarkers(final LatLng latlng,String msgCount,String title) {
		Bitmap bit = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED).getBitmap();
		bit = generatorContactCountIcon(bit,msgCount);
		Marker marker = aMap.addMarker(new MarkerOptions().position(latlng)
				.title(title)
				.icon(BitmapDescriptorFactory.fromBitmap(bit)).draggable(true));
		marker.showInfoWindow();
	}

	/**
	 * 将未读的消息数量添加到图标上成为一个新的图片用以展示
	 * 
	 * @return Bitmap
	 */
	public Bitmap generatorContactCountIcon(Bitmap icon, String msgCount) {
		// 创建一个icon一样大小的图片,

		Bitmap contactIcon = Bitmap.createBitmap(icon.getWidth(),
				icon.getHeight(), Bitmap.Config.ARGB_8888);
		// The icon is drawn unscaled into a bitmap of the same size, and the text is then written
		// over it; the source bitmap is left unchanged.
		Canvas canvas = new Canvas(contactIcon);

		// create a new canvas

		Paint iconPaint = new Paint();
		iconPaint.setDither(true);// 防抖动
		iconPaint.setFilterBitmap(true);// 用来对Bitmap进行滤波处理，这样，当你选择Drawable时，会有抗锯齿的效果
		Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		Rect dst = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		canvas.drawBitmap(icon, src, dst, iconPaint);

		// 创建画笔
		Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

		countPaint.setColor(Color.WHITE);
		float text = 0;
		// Longer text gets a smaller size: 1 character gives 40, 2 give 30, 3 give 25, and 4 or
		// more give 18. An empty string takes the 40 branch and draws nothing.
		if (msgCount.length() > 3) {
			text = 18;
		} else if (msgCount.length() > 2) {
			text = 25;
		} else if (msgCount.length() > 1) {
			text = 30;
		} else {
			text = 40;
		}
		countPaint.setTextSize(text);
		countPaint.setTypeface(Typeface.DEFAULT);

		// With centre alignment, the text is centred on x 25 with its baseline at y 45. These are
		// fixed pixel positions, whatever the icon size.
		countPaint.setTextAlign(Paint.Align.CENTER);
		// 绘制文字

		canvas.drawText(msgCount, 25, 45,
				countPaint);

		return contactIcon;
	}


}
