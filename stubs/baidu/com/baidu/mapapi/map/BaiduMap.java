// Stand-in for com.baidu.mapapi.map.BaiduMap of the Baidu map SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map a MapView shows. Nothing is drawn: the overlays, info window, my-location data and map
 * status the app hands over are kept so that a run can read them back.
 */
public class BaiduMap {
	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private InfoWindow infoWindow;
	private MyLocationData locationData;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMapClickListener onMapClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	/** Same as setMapStatus: the stand-in has no animation. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	/** Adds a Marker for MarkerOptions, a Polyline for PolylineOptions. */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/** Every overlay added since the last clear, in the order added. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** The markers among getOverlays, in the order added. */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	/** The info window shown now, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	/** The stand-in draws no location layer. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	/** The last my-location data set, or null. */
	public MyLocationData getLocationData() {
		return locationData;
	}

	/** The stand-in draws no location layer. */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/**
	 * Stands for the user tapping a marker: hands it to the marker click listener.
	 * 
	 * @return the listener's answer, or false when none is set
	 */
	public boolean performMarkerClick(Marker marker) {
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}

	/** Converts between map points and pixels of the map view for the current map status. */
	public Projection getProjection() {
		return new Projection(mapStatus, mapView.getWidth(), mapView.getHeight());
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}
}
