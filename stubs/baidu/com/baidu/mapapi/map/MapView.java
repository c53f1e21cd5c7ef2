// Stand-in for com.baidu.mapapi.map.MapView of the Baidu map SDK.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View that layouts can hold in place of the map. It draws nothing; the map state lives
 * in the BaiduMap that getMap returns.
 */
public class MapView extends View {
	private final BaiduMap map;

	public MapView(Context context) {
		// The SDK's MapView throws unless SDKInitializer.initialize has run first; this one needs
		// no set-up.
		super(context);
		map = new BaiduMap(this);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Follows the activity's lifecycle; the stand-in has no rendering to pause. */
	public void onPause() {
	}

	/** Follows the activity's lifecycle; the stand-in has no rendering to resume. */
	public void onResume() {
	}

	/** Follows the activity's lifecycle; the stand-in holds no native map to free. */
	public void onDestroy() {
	}
}
