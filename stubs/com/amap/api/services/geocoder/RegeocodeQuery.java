// Stand-in for AMap's search SDK: a reverse-geocoding query around a point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	private LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		// The radius and coordinate type are dropped here, while AMap's query keeps them.
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
