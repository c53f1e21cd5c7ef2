// Stand-in for com.baidu.mapapi.map.BitmapDescriptor of the Baidu map SDK.
package com.baidu.mapapi.map;

/**
 * An icon for markers, made by BitmapDescriptorFactory. The stand-in loads no bitmap; it keeps
 * the drawable's resource id.
 */
public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** Frees the bitmap; the stand-in holds none. */
	public void recycle() {
	}
}
