// Stand-in for com.baidu.navisdk.BaiduNaviManager of the Baidu navigation SDK.
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

/**
 * The navigation engine. It plans no route: launchNavigator hands the app a bundle with the start
 * and end points (keys "start_lon", "start_lat", "start_name", "start_coordinate_type" and the same
 * with "end_"), and createNavigatorView shows that bundle.
 */
public class BaiduNaviManager {
	private static final BaiduNaviManager instance = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	/** Reports a valid key and a successful engine start at once. */
	public void initEngine(Activity activity, String sdcardDir, BNaviEngineManager.NaviEngineInitListener initListener,
			LBSAuthManagerListener authListener) {
		authListener.onAuthResult(0, "");
		initListener.engineInitStart();
		initListener.engineInitSuccess();
	}

	/**
	 * Hands the listener the bundle the navigator screen is opened with.
	 * 
	 * @param calcMode route preference; not kept
	 * @param isGPSNav real (true) or simulated navigation; not kept
	 * @param strategy route strategy; not kept
	 */
	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int calcMode, boolean isGPSNav,
			int strategy, OnStartNavigationListener listener) {
		Bundle configParams = new Bundle();
		putPoint(configParams, "start_", start);
		putPoint(configParams, "end_", end);
		listener.onJumpToNavigator(configParams);
	}

	/** The navigation view for a bundle made by launchNavigator: a text with both points. */
	public View createNavigatorView(Context context, Bundle configParams) {
		TextView view = new TextView(context);
		view.setText(describePoint(configParams, "start_") + " -> " + describePoint(configParams, "end_"));
		return view;
	}

	private static void putPoint(Bundle bundle, String prefix, BNaviPoint point) {
		bundle.putDouble(prefix + "lon", point.longitude);
		bundle.putDouble(prefix + "lat", point.latitude);
		bundle.putString(prefix + "name", point.name);
		bundle.putString(prefix + "coordinate_type", point.coordinateType.name());
	}

	private static String describePoint(Bundle bundle, String prefix) {
		return (bundle.getString(prefix + "name") + " (" + bundle.getDouble(prefix + "lat") + ", "
				+ bundle.getDouble(prefix + "lon") + ")").trim();
	}

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}
}
