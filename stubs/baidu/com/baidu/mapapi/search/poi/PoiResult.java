// Stand-in for com.baidu.mapapi.search.poi.PoiResult of the Baidu search SDK.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * The answer to a nearby search: the first page of matching places, nearest first.
 */
public class PoiResult extends SearchResult {
	private final List<PoiInfo> allPoi;

	PoiResult(List<PoiInfo> allPoi) {
		this.allPoi = allPoi;
		if (allPoi.isEmpty()) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
