// Stand-in for com.baidu.mapapi.map.MapStatusUpdate of the Baidu map SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change of the map status, made by MapStatusUpdateFactory.
 */
public class MapStatusUpdate {
	private final LatLng target;
	/** The new zoom level, or null to keep the current one. */
	private final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus current) {
		return new MapStatus(target, zoom == null ? current.zoom : zoom);
	}
}
