// Stand-in for com.baidu.mapapi.search.poi.PoiDetailResult of the Baidu search SDK.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The answer to a detail search. The stand-in's places carry no details beyond PoiInfo, so it
 * only tells whether the place was found.
 */
public class PoiDetailResult extends SearchResult {
}
