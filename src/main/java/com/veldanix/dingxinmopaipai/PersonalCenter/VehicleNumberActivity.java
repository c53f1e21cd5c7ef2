/*
 * Read-only view of the first device's SIM number. It reuses the single-field layout, but the
 * field cannot take focus and the submit button is hidden.
 */
package com.veldanix.dingxinmopaipai.PersonalCenter;

import android.view.View;

import com.veldanix.pojo.ClientDeviceInfo;

public class VehicleNumberActivity extends BaseInfoActivity {

	@Override
	public void btnLeft() {
		finish();
	}

	@Override
	protected void loadData() {
		super.loadData();
		// These are applied after super.loadData has bound the views; without focus and with the
		// button INVISIBLE, there is no way to edit or submit.
		et_info.setFocusable(false);
		btn_ok.setVisibility(View.INVISIBLE);

		if (user != null && user.getDevices() != null
				&& user.getDevices().size() > 0) {
			ClientDeviceInfo device = user.getDevices().get(0);
			et_info.setText(device.getSimNumber());
		}
	}

	@Override
	protected String getTitleInfo() {
		return "车载号";

	}

	@Override
	protected String getInfoHint() {
		return "请输入车载号";
	}

	@Override
	protected int getRemarkVisibility() {
		return View.GONE;
	}

}
