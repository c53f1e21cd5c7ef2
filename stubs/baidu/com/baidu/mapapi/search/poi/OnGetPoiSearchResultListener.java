// Stand-in for com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener of the Baidu search SDK.
package com.baidu.mapapi.search.poi;

/**
 * Receives PoiSearch's answers on the main thread.
 */
public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
