// Stand-in for com.baidu.mapapi.map.Overlay of the Baidu map SDK.
package com.baidu.mapapi.map;

/**
 * Something added to the map by BaiduMap.addOverlay: a Marker or a Polyline.
 */
public class Overlay {
}
