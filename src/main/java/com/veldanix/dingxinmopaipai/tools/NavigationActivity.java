/*
 * Supplies the data-loading hook and three header callbacks, each with an empty body, and declares
 * list and image view fields that nothing here assigns.
 */
package com.veldanix.dingxinmopaipai.tools;

import android.widget.ImageView;
import android.widget.ListView;

import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.baseVideoInfo.BaseActivity2;

public class NavigationActivity extends BaseActivity2 implements IHeader {
	private ListView lv_data;
	private ImageView img_arrow;

	@Override
	protected void loadData() {

	}

	@Override
	public void btnLeft() {

	}

	@Override
	public void btnRight() {

	}

	@Override
	public void middenEvent() {

	}
}
