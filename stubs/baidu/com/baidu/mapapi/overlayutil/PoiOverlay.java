// Stand-in for com.baidu.mapapi.overlayutil.PoiOverlay, the overlay helper of the Baidu map SDK's samples.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the places of a PoiResult on the map as markers. Registered as the map's marker click
 * listener, it turns a click on one of its markers into onPoiClick with the place's index.
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap baiduMap;
	private final List<Marker> markers = new ArrayList<Marker>();
	private PoiResult poiResult;

	public PoiOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	/** Adds one marker per place, titled with its name, in the order of getAllPoi. */
	public void addToMap() {
		for (PoiInfo poi : poiResult.getAllPoi()) {
			// Markers get no icon and no extra info here, unlike the samples' overlay, which gives
			// each marker a numbered icon and stores its index in the marker.
			MarkerOptions options = new MarkerOptions().position(poi.location).title(poi.name);
			markers.add((Marker) baiduMap.addOverlay(options));
		}
	}

	/**
	 * Centres the map on the markers' bounding box, at the closest zoom (at most 18) where the
	 * box's larger side fits in 256 pixels.
	 */
	public void zoomToSpan() {
		if (markers.isEmpty()) {
			return;
		}
		double south = 90, north = -90, west = 180, east = -180;
		for (Marker marker : markers) {
			LatLng p = marker.getPosition();
			south = Math.min(south, p.latitude);
			north = Math.max(north, p.latitude);
			west = Math.min(west, p.longitude);
			east = Math.max(east, p.longitude);
		}
		double span = Math.max(north - south, east - west);
		float zoom = (float) Math.min(18, Math.floor(Math.log(360 / span) / Math.log(2)));
		LatLng centre = new LatLng((south + north) / 2, (west + east) / 2);
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(centre, zoom));
	}

	/**
	 * Called when the marker of place index is clicked.
	 * 
	 * @return whether the click was handled
	 */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = markers.indexOf(marker);
		return index >= 0 && onPoiClick(index);
	}
}
