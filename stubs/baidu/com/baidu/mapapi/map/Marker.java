// Stand-in for com.baidu.mapapi.map.Marker of the Baidu map SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker on the map, made by BaiduMap.addOverlay from MarkerOptions.
 */
public class Marker extends Overlay {
	private final LatLng position;
	private final String title;
	private BitmapDescriptor icon;

	Marker(MarkerOptions options) {
		this.position = options.position;
		this.icon = options.icon;
		this.title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}
}
