// Stand-in for com.baidu.mapapi.map.MyLocationConfiguration of the Baidu map SDK.
package com.baidu.mapapi.map;

/**
 * How the location layer shows the user's position.
 */
public class MyLocationConfiguration {
	public final LocationMode locationMode;
	public final boolean enableDirection;
	/** The icon for the position; null means the SDK's default. */
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}

	public enum LocationMode {
		/**
		 * Only NORMAL here; the SDK also has FOLLOWING and COMPASS.
		 */
		NORMAL
	}
}
