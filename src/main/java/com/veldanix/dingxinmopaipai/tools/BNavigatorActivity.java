/*
 * Passes the intent's extras unchanged to the navigation engine and shows the returned view as the
 * whole screen; no layout or header is set up here.
 */
package com.veldanix.dingxinmopaipai.tools;

import android.view.View;

import com.baidu.navisdk.BaiduNaviManager;
import com.veldanix.dingxinmopaipai.BaseActivity;

/**
 * Shows the navigation view. SearchResultActivity opens it with the navigator's bundle from
 * BaiduNaviManager.launchNavigator as extras, and the engine builds the view from that bundle.
 */
public class BNavigatorActivity extends BaseActivity {

	@Override
	protected void loadData() {
		View navigatorView = BaiduNaviManager.getInstance().createNavigatorView(this,
				getIntent().getExtras());
		setContentView(navigatorView);
	}
}
