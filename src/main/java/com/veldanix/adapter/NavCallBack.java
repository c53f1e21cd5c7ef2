package com.veldanix.adapter;

import com.baidu.mapapi.model.LatLng;

/**
 * Called by PoiInfoAdapter when a row's navigate button is tapped.
 */
public interface NavCallBack {

	/**
	 * @param endPoint the location of the row's place
	 */
	void navCallBack(LatLng endPoint);
}
