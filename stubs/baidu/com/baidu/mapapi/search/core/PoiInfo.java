// Stand-in for com.baidu.mapapi.search.core.PoiInfo of the Baidu search SDK.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * One place (point of interest) in a search answer.
 */
public class PoiInfo {
	public String uid;
	public String name;
	public String address;
	public String city;
	public String phoneNum;
	public String postCode;
	public LatLng location;
	/** True when a detail search (PoiSearch.searchPoiDetail) has more to tell. */
	public boolean hasCaterDetails;
}
