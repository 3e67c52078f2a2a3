/*
 * Adds no behaviour to MapView; it only exposes the Context constructor for creating it in code.
 */
package com.beltetia.embed;

import android.content.Context;

import com.amap.api.maps2d.MapView;

/**
 * The map header of ListWithMapEmbed; drags on it still reach MyListView.
 */
public class MyMapView extends MapView {

	public MyMapView(Context context) {
		super(context);
	}
}
