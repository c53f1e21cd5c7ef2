// Stand-in for com.baidu.mapapi.map.Projection of the Baidu map SDK.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts between map points and pixels of the map view: a plain linear projection with the
 * status target at the centre of the view and 256 * 2^zoom pixels for 360 degrees.
 */
public class Projection {
	private final MapStatus status;
	private final int centreX;
	private final int centreY;
	private final double pixelsPerDegree;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.centreX = width / 2;
		this.centreY = height / 2;
		this.pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
	}

	public Point toScreenLocation(LatLng point) {
		double x = centreX + (point.longitude - status.target.longitude) * pixelsPerDegree;
		// Latitude maps linearly here, unlike the SDK's Mercator projection, where a degree of
		// latitude spans more pixels away from the equator.
		double y = centreY - (point.latitude - status.target.latitude) * pixelsPerDegree;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		double latitude = status.target.latitude - (point.y - centreY) / pixelsPerDegree;
		double longitude = status.target.longitude + (point.x - centreX) / pixelsPerDegree;
		return new LatLng(latitude, longitude);
	}
}
