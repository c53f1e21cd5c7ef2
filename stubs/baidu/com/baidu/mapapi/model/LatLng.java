// Stand-in for com.baidu.mapapi.model.LatLng of the Baidu map SDK.
package com.baidu.mapapi.model;

/**
 * A geographic point in degrees.
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
