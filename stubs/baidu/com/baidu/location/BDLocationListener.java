// Stand-in for com.baidu.location.BDLocationListener of the Baidu location SDK.
package com.baidu.location;

/**
 * Receives the positions a LocationClient delivers, on the main thread.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
