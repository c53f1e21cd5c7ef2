// Stand-in for com.baidu.mapapi.map.MapStatusUpdateFactory of the Baidu map SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Makes the map status changes the screens ask for.
 */
public class MapStatusUpdateFactory {

	/** Centres the map on the point and keeps the zoom. */
	public static MapStatusUpdate newLatLng(LatLng point) {
		return new MapStatusUpdate(point, null);
	}

	/** Centres the map on the point at the given zoom. */
	public static MapStatusUpdate newLatLngZoom(LatLng point, float zoom) {
		return new MapStatusUpdate(point, zoom);
	}
}
