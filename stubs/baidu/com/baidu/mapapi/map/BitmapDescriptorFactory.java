// Stand-in for com.baidu.mapapi.map.BitmapDescriptorFactory of the Baidu map SDK.
package com.baidu.mapapi.map;

/**
 * Makes marker icons. Needs no Context, so activities call it in field initialisers.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
