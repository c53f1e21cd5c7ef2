// Stand-in for com.baidu.mapapi.map.InfoWindow of the Baidu map SDK.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * A view shown over the map at a point, through BaiduMap.showInfoWindow.
 */
public class InfoWindow {
	private final View view;
	private final LatLng position;

	/**
	 * @param yOffset pixels above the point; the stand-in places nothing on screen, so it is not
	 *            kept
	 */
	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
	}

	public View getView() {
		return view;
	}

	public LatLng getPosition() {
		return position;
	}
}
