// Stand-in for com.baidu.mapapi.SDKInitializer of the Baidu map SDK.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Start-up of the map SDK. The stand-in map draws nothing and needs no native library or key,
 * so there is nothing to set up.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
