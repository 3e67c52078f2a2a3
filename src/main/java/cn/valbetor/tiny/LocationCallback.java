/*
 * TinyLocation forwards positions and provider status codes here, and only while a callback is
 * set.
 */
package cn.valbetor.tiny;

/**
 * 定位回调
 */
public interface LocationCallback {
	void onLocationUpdate(android.location.Location location);

	void onProviderStatus(int status);
}
