// Stand-in for com.baidu.navisdk.BNaviEngineManager of the Baidu navigation SDK.
package com.baidu.navisdk;

/**
 * The navigation engine; BaiduNaviManager.initEngine reports its start-up to a NaviEngineInitListener.
 */
public class BNaviEngineManager {

	public interface NaviEngineInitListener {
		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}
}
