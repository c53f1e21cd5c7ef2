// Stand-in for com.baidu.navisdk.BNaviPoint of the Baidu navigation SDK.
package com.baidu.navisdk;

/**
 * A start or end point of a route.
 */
public class BNaviPoint {
	final double longitude;
	final double latitude;
	final String name;
	final CoordinateType coordinateType;

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.coordinateType = coordinateType;
	}

	public enum CoordinateType {
		BD09_MC
	}
}
