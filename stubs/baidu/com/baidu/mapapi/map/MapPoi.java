// Stand-in for com.baidu.mapapi.map.MapPoi of the Baidu map SDK.
package com.baidu.mapapi.map;

/**
 * A place printed on the base map, handed to OnMapClickListener.onMapPoiClick. The stand-in draws
 * no base map, so it never makes one.
 */
public class MapPoi {
}
