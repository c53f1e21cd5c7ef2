// Stand-in for com.baidu.mapapi.map.OverlayOptions of the Baidu map SDK.
package com.baidu.mapapi.map;

/**
 * The description of an overlay that BaiduMap.addOverlay turns into the overlay itself.
 */
public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
