// Stand-in for com.baidu.mapapi.map.Polyline of the Baidu map SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on the map, made by BaiduMap.addOverlay from PolylineOptions.
 */
public class Polyline extends Overlay {
	private final List<LatLng> points;

	Polyline(PolylineOptions options) {
		// A copy: callers keep appending to the list they passed for their next line.
		this.points = new ArrayList<LatLng>(options.points);
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
