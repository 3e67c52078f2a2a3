/*
 * Location object exposed to scripts under the class name MyLocation. A script builds it through
 * jsConstructor, sets a success callback, then calls start. init asks the location manager, bound
 * to LoginActivity.instance, for updates. Each map location update calls success with a "lat,lng"
 * string, while the map-source and platform location callbacks do nothing.
 */
package com.beltetia;

import android.app.Activity;
import android.os.Bundle;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.script.ScriptEmbedObject;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class Location extends ScriptEmbedObject implements LocationSource,
		AMapLocationListener {
	private LocationManagerProxy mLocationManagerProxy;
	private OnLocationChangedListener mListener;
	private AMap aMap;
	private Function start;

	@Override
	public String getClassName() {
		return "MyLocation";
	}

	private Tiny tiny;

	public static Scriptable jsConstructor(Context cx,
			java.lang.Object[] args, Function ctorObj, boolean inNewExpr) {
		Location location = new Location();
		// cx is the script engine's Context, not Android's. The Tiny instance must already be
		// stored under "tiny" in its thread locals, or tiny stays null here.
		location.tiny = (Tiny) cx.getThreadLocal("tiny");
		return location;
	}

	private Function success;

	public void jsSet_success(Function success) {
		this.success = success;
	}

	public Function jsGet_success() {
		return success;
	}

	public void jsFunction_start() {
		init();
	}

	private void init() {
		// LoginActivity.instance must already be set, which LoginActivity.onCreate does before it
		// loads any script.
		mLocationManagerProxy = LocationManagerProxy
				.getInstance((Activity) LoginActivity.instance);
		mLocationManagerProxy.requestLocationData(
				"lbs", 5000, 15, this); 
	}

	@Override
	public void activate(OnLocationChangedListener listener) {

	}

	@Override
	public void deactivate() {

	}

	@Override
	public void onLocationChanged(android.location.Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Latitude and longitude are joined with a comma: 39.9 and 116.4 become "39.9,116.4". The
		// script must set success before updates arrive.
		tiny.callFunction(success,
				new Object[] { "" + aLocation.getLatitude() + ","
						+ aLocation.getLongitude() });
	}
}
