/*
 * Edits the plate number of the user's first device. loadData prefills the field from that device.
 * On submit, a non-empty value is posted as SetCarNumber together with the user ID. A Success
 * response that parses to a User is given the current local id, saved, confirmed with a toast, and
 * the screen closes; any other response shows a failure toast.
 */
package com.veldanix.dingxinmopaipai.PersonalCenter;

import android.view.View;

import com.veldanix.base.HttpPostThread;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.ClientDeviceInfo;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;
import com.veldanix.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlateActivity extends BaseInfoActivity {

	@Override
	public void btnLeft() {
		finish();
	}

	@Override
	protected String eventClick() {
		String strInfo = super.eventClick();
		// A failed check becomes an empty string rather than null, and no request is sent.
		if (strInfo == null) {
			strInfo = "";
		} else {
			requestUserInfo(strInfo);
		}
		return strInfo;
	}

	@Override
	protected String getTitleInfo() {
		return getStrInfo(R.string.plate_number);

	}

	@Override
	protected String getInfoHint() {
		return getString(R.string.enter_plate_number);
	}

	@Override
	protected int getRemarkVisibility() {
		return View.GONE;
	}

	@Override
	protected void loadData() {
		super.loadData();

		if (user != null && user.getDevices() != null
				&& user.getDevices().size() > 0) {
			// Only the first device's plate is shown; with no devices, or with no user, the field
			// stays empty and shows the hint.
			ClientDeviceInfo device = user.getDevices().get(0);
			et_info.setText(device.getCarNumber());
		}
	}
	/**
	 * 设置车牌号
	 * 
	 * @param result
	 */
	private void requestUserInfo(final String result) {
		HttpPostThread http = new HttpPostThread(this, true, true);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// user must be non-null here, because its ID is read directly.
		params.add(new BasicNameValuePair("userID", user.getUserID()));
		params.add(new BasicNameValuePair("carNumber", result));
		http.setParams(params);

		http.start_Thread("SetCarNumber", params,
				new HttpPostThread.PostUICallBack() {

					@Override
					public void postUICallBack(ResponseInfo response) {
						if (response != null
								&& "Success".equals(response.getStatus())) {
							User updatedUser = (User) response.getObject(User.class);
							// A Success response whose body does not parse to a User shows no
							// toast and leaves the screen open.
							if (updatedUser != null) {
								// The returned user gets the current local id before saving, so
								// the stored record keeps that id.
								updatedUser.setId(user.getId());
								saveData(updatedUser);
								CustomToast.showCustomToast(PlateActivity.this,
										getString(R.string.set_success));
								finish();
							}
						} else {
							CustomToast.showCustomToast(PlateActivity.this,
									getString(R.string.set_failed));
						}
					}
				}, "用户管理", true);
	}
}
