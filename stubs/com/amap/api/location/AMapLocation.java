// Stand-in for AMap's old location SDK: a fix, as Android's Location.
package com.amap.api.location;

public class AMapLocation extends android.location.Location {

	public AMapLocation(android.location.Location location) {
		super(location);
	}
}
