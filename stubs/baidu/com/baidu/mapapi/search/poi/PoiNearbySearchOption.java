// Stand-in for com.baidu.mapapi.search.poi.PoiNearbySearchOption of the Baidu search SDK.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

/**
 * A nearby search: places matching the keyword within radius metres of the location.
 */
public class PoiNearbySearchOption {
	LatLng location;
	int radius;
	String keyword;

	public PoiNearbySearchOption location(LatLng location) {
		this.location = location;
		return this;
	}

	public PoiNearbySearchOption radius(int radius) {
		this.radius = radius;
		return this;
	}

	public PoiNearbySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}
}
