// Stand-in for AMap's old location SDK: hands requests on to Android's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class LocationManagerProxy {
	private LocationManager manager;

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** "lbs" is AMap's mixed provider: GPS and network fixes both reach the listener. */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		String[] providers = "lbs".equals(provider) ? new String[] {
				LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER } : new String[] { provider };
		for (String p : providers) {
			manager.requestLocationUpdates(p, minTime, minDistance, forward, Looper.getMainLooper());
		}
	}
}
