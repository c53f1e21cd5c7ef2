// Stand-in for com.baidu.mapapi.map.MarkerOptions of the Baidu map SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Describes a marker: position, icon and title (the z-index is dropped: nothing is drawn).
 */
public class MarkerOptions extends OverlayOptions {
	LatLng position;
	BitmapDescriptor icon;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	@Override
	Overlay createOverlay() {
		// No check here; the SDK throws when the position or icon is not set.
		return new Marker(this);
	}
}
