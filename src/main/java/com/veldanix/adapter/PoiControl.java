/*
 * Holds one PoiInfoAdapter row's views and the place that row shows now.
 */
package com.veldanix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * The views of one PoiInfoAdapter row, kept as the row's tag, and the place the row shows now.
 */
public class PoiControl {
	public ImageView iv_poi;
	public TextView tv_name;
	public TextView tv_address;
	public TextView tv_nav;
	/**
	 * Replaced whenever the recycled row is bound to another place.
	 */
	public PoiInfo poiInfo;
}
