// Stand-in for AMap's search SDK: the address a reverse geocode found.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private String formatAddress;

	public RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
