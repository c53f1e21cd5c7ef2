// Stand-in for com.baidu.mapapi.map.PolylineOptions of the Baidu map SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Describes a line through points: width in pixels, ARGB colour and the points.
 */
public class PolylineOptions extends OverlayOptions {
	int width;
	int color;
	List<LatLng> points;

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		// No check here; the SDK rejects a null list or fewer than two points.
		this.points = points;
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Polyline(this);
	}
}
