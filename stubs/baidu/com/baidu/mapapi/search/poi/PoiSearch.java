// Stand-in for com.baidu.mapapi.search.poi.PoiSearch of the Baidu search SDK.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Replaces the search server with the places of pois.json, shipped beside this class. Answers go
 * to the listener on the main thread, as the server's reply would.
 */
public class PoiSearch {
	/** Places in one answer: the server's first page. */
	private static final int PAGE_CAPACITY = 10;
	private static final double EARTH_RADIUS_METRES = 6371000;
	private static Place[] places;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Finds the places whose name, address or category words contain the keyword and that lie
	 * within the radius of the location, nearest first, at most one page. No match gives an empty
	 * result with RESULT_NOT_FOUND.
	 */
	public void searchNearby(PoiNearbySearchOption option) {
		final LatLng centre = option.location;
		String keyword = option.keyword == null ? "" : option.keyword;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (Place place : getPlaces()) {
			PoiInfo poi = place.toPoiInfo();
			boolean matches = place.name.contains(keyword) || place.address.contains(keyword)
					|| place.tags.contains(keyword);
			if (matches && distance(centre, poi.location) <= option.radius) {
				found.add(poi);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(centre, a.location), distance(centre, b.location));
			}
		});
		// The page size is fixed here and only the first page is returned; the SDK's option can
		// set the page size and ask for later pages.
		final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(0, Math.min(found.size(), PAGE_CAPACITY))));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPoiResult(result);
			}
		});
	}

	/** Answers whether the place with the option's uid is in the data; there are no more details. */
	public void searchPoiDetail(PoiDetailSearchOption option) {
		final PoiDetailResult result = new PoiDetailResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		for (Place place : getPlaces()) {
			if (place.uid.equals(option.poiUid)) {
				result.error = SearchResult.ERRORNO.NO_ERROR;
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPoiDetailResult(result);
			}
		});
	}

	/** Releases the search: answers not yet delivered are dropped and the listener let go. */
	public void destroy() {
		mainHandler.removeCallbacksAndMessages(null);
		listener = null;
	}

	/** Great-circle (haversine) distance in metres. */
	private static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
	}

	/** Reads pois.json once. */
	private static synchronized Place[] getPlaces() {
		if (places == null) {
			try (Reader reader = new InputStreamReader(PoiSearch.class.getResourceAsStream("pois.json"),
					StandardCharsets.UTF_8)) {
				places = new Gson().fromJson(reader, PoiData.class).pois;
			} catch (IOException e) {
				throw new IllegalStateException("pois.json cannot be read", e);
			}
		}
		return places;
	}

	/** The content of pois.json. */
	private static class PoiData {
		Place[] pois;
	}

	/** One place of pois.json; tags holds the category words searched along with name and address. */
	private static class Place {
		String uid;
		String name;
		String address;
		String city;
		String phoneNum;
		String postCode;
		double lat;
		double lng;
		String tags;

		PoiInfo toPoiInfo() {
			PoiInfo poi = new PoiInfo();
			poi.uid = uid;
			poi.name = name;
			poi.address = address;
			poi.city = city;
			poi.phoneNum = phoneNum;
			poi.postCode = postCode;
			poi.location = new LatLng(lat, lng);
			return poi;
		}
	}
}
