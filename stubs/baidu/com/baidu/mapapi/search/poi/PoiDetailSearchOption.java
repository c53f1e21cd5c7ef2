// Stand-in for com.baidu.mapapi.search.poi.PoiDetailSearchOption of the Baidu search SDK.
package com.baidu.mapapi.search.poi;

/**
 * A detail search for one place, by its uid.
 */
public class PoiDetailSearchOption {
	String poiUid;

	public PoiDetailSearchOption poiUid(String poiUid) {
		this.poiUid = poiUid;
		return this;
	}
}
