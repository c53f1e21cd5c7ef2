// Stand-in for com.baidu.location.BDLocation of the Baidu location SDK.
package com.baidu.location;

/**
 * A position of the device, as LocationClient delivers it.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;

	public BDLocation(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Radius of the position's accuracy, in metres. */
	public float getRadius() {
		return radius;
	}
}
