/*
 * Wraps the system LocationManager. start() subscribes this object to every enabled provider and
 * reports a cached location at once, and stop() unsubscribes it. The LocationListener callbacks
 * forward positions and status codes to one LocationCallback and drop them while none is set. A
 * provider being enabled or disabled is reported as a status change.
 */
package cn.valbetor.tiny;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

/**
 * 定位：通过系统LocationManager取得位置，交给LocationCallback
 */
public class TinyLocation implements LocationListener {
	private final LocationManager manager;
	private LocationCallback listener;

	TinyLocation(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setListener(LocationCallback listener) {
		this.listener = listener;
	}

	/**
	 * Listens on every enabled provider; a last known location is reported at once.
	 */
	public void start() {
		try {
			Location last = null;
			// getProviders(true) lists only enabled providers. With none, nothing is requested or
			// reported.
			for (String provider : manager.getProviders(true)) {
				// Updates come at most about every 5000 ms and only after a move of 15 metres.
				manager.requestLocationUpdates(provider, 5000, 15, this);
				// The first provider with a cached location wins, in the order getProviders
				// returns them, even if a later one is newer.
				if (last == null) {
					last = manager.getLastKnownLocation(provider);
				}
			}
			if (last != null) {
				onLocationChanged(last);
			}
		} catch (SecurityException e) {
			// Thrown without location permission. Providers requested before the exception keep
			// reporting.
			e.printStackTrace();
		}
	}

	public void stop() {
		// Removes this listener from every provider it was registered with.
		manager.removeUpdates(this);
	}

	public void onLocationChanged(Location location) {
		if (listener != null) {
			listener.onLocationUpdate(location);
		}
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (listener != null) {
			listener.onProviderStatus(status);
		}
	}

	public void onProviderEnabled(String provider) {
		// AVAILABLE and OUT_OF_SERVICE are the LocationProvider status codes passed on to
		// onProviderStatus.
		onStatusChanged(provider, LocationProvider.AVAILABLE, null);
	}

	public void onProviderDisabled(String provider) {
		onStatusChanged(provider, LocationProvider.OUT_OF_SERVICE, null);
	}
}
