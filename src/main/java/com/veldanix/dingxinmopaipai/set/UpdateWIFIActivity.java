/*
 * Lets the user change the Wi-Fi access-point key of a device reached over the local Wi-Fi link.
 * On load it asks the device's param.cgi for its wifi group and keeps the parsed record in device.
 * Pressing OK checks the three input fields against that record and, only if every check passes,
 * sends an update request carrying the new key. Both requests go through RequestHttpUtils with the
 * host and login taken from app.getLocalWIFI(), and their results arrive in callbacks that show a
 * toast. The old-password check only works once the first request has come back.
 */
package com.veldanix.dingxinmopaipai.set;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.RequestHttpUtils;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.DeviceInfo;
import com.veldanix.pojo.ResponseInfo2;
import com.veldanix.pojo.UpdateDeviceWIFI;
import com.veldanix.utils.CustomToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

@ContentView(R.layout.update_wifi_activity)
public class UpdateWIFIActivity extends BaseActivity implements IHeader {

	@ViewInject(R.id.tb_oldPassword)
	private EditText tb_oldPassword;

	@ViewInject(R.id.tb_password)
	private EditText tb_password;

	@ViewInject(R.id.tb_twoNewPassword)
	private EditText tb_twoNewPassword;

	/**
	 * Set by the callback of requestDeviceInfo and null until that reply is parsed; updatePasswrod
	 * treats null as not ready and sends nothing.
	 */
	private DeviceInfo device;

	@Override
	public void btnLeft() {
		finish();
	}

	@Override
	public void btnRight() {

	}

	@Override
	public void middenEvent() {

	}

	@Override
	protected void loadData() {
		// The header is loaded before its title is set, then the device record is requested so it
		// can be in place before the user submits.
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title,
				getStrInfo(R.string.update_wifi_password));
		requestDeviceInfo();
	}

	@OnClick(R.id.btn_ok)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			updatePasswrod();
			break;
		}
	}

	/**
	 * <p>
	 * Description: 请求设备信息
	 * </p>
	 * 
	 * @return void
	 */
	private void requestDeviceInfo() {
		// This is a read-only query of the wifi parameter group. The parameter list stays empty
		// because everything travels in the URL query, and the stored user name and password are
		// passed for the device login.
		String url = app.getLocalWIFI().getHttpIp()+"/param.cgi?action=list&group=wifi";
		ArrayList<NameValuePair> nameValuePairArrayList = new ArrayList<NameValuePair>();
		new RequestHttpUtils(UpdateWIFIActivity.this,
				new RequestHttpUtils.CallBackInfo() {

					@Override
					public void responseResult(ResponseInfo2 obj) {
						// The parsed record is kept so that updatePasswrod can compare the typed
						// old key with its ap_auth_key.
						device = (DeviceInfo) obj
								.getObject(DeviceInfo.class);
						Log.d("", "");
					}
				}, nameValuePairArrayList, url,app.getLocalWIFI().getUserName(),app.getLocalWIFI().getUserPassword());

	}

	/**
	 * <p>
	 * Description: 修改设备密码
	 * </p>
	 * 
	 * @return void
	 */
	private void updatePasswrod() {
		// If the record has not arrived or failed to parse, or if it has no current key, there is
		// nothing to compare the old password with, so the same tip is shown and no request is
		// made.
		if (device == null) {
			CustomToast.showCustomToast(this, getResources().getString(
					R.string.tip_info));
			return;
		}
		if (device.getAp_auth_key() == null
				|| device.getAp_auth_key().equals("")) {
			CustomToast.showCustomToast(this, getResources().getString(
					R.string.tip_info));
			return;
		}
		// All inputs are trimmed, so leading or trailing spaces never count toward the key or its
		// length.
		String oldPassword = tb_oldPassword.getText().toString().trim();
		String newPassword = tb_password.getText().toString().trim();
		String confirmPassword = tb_twoNewPassword.getText().toString().trim();
		// The checks form one else-if chain: only the first failing rule shows its toast, and the
		// update is sent only from the final else. Example: if the old key is correct and the new
		// key is "abc123" (6 chars), the chain stops at the length rule even when the confirmation
		// matches.
		if (oldPassword.equals("")) {
			CustomToast.showCustomToast(this, getStrInfo(R.string.old_pass));
			return;
		} else if (!oldPassword.equals(device.getAp_auth_key())) {
			CustomToast.showCustomToast(this,
					getStrInfo(R.string.old_password_not_correct));
			return;
		} else if (newPassword.equals("")) {
			CustomToast.showCustomToast(this,
					getStrInfo(R.string.new_pass_tip));
			return;
		} else if (newPassword.length() < 8) {
			CustomToast.showCustomToast(this,
					getStrInfo(R.string.new_password_length));
		} else if (confirmPassword.equals("")) {
			CustomToast.showCustomToast(this,
					getStrInfo(R.string.confirm_pass_tip));
			return;
		} else if (!newPassword.equals(confirmPassword)) {
			CustomToast.showCustomToast(this,
					getStrInfo(R.string.new_confirm_agree));
			return;
		} else {
			updateWIFIPassword(newPassword);
		}

	}

	/**
	 * <p>
	 * Description:修改WIFI密码
	 * </p>
	 * 
	 * @param newPassword
	 * @return void
	 */
	private void updateWIFIPassword(String newPassword) {
		String encodedPassword;
		try {
			// The new key goes into the query string, so it is percent-encoded; a space becomes
			// "+" and "&" becomes "%26", so the key cannot split into another parameter. UTF-8 is
			// always supported, so the catch is not expected to run.
			encodedPassword = URLEncoder.encode(newPassword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		String url = app.getLocalWIFI().getHttpIp()+"/param.cgi?action=update&group=wifi&ap_auth_key="
				+ encodedPassword;
		ArrayList<NameValuePair> nameValuePairArrayList = new ArrayList<NameValuePair>();
		new RequestHttpUtils(UpdateWIFIActivity.this,
				new RequestHttpUtils.CallBackInfo() {

					@Override
					public void responseResult(ResponseInfo2 obj) {
						// A null reply counts as a general update failure.
						if (obj == null) {
							CustomToast.showCustomToast(
									UpdateWIFIActivity.this,
									getStrInfo(R.string.update_fail));
						} else {

							UpdateDeviceWIFI deviceWIFI = (UpdateDeviceWIFI) obj
									.getObject(UpdateDeviceWIFI.class);
							// Only a parsed reply whose value is exactly "0" shows
							// update_wifi_fail and closes the screen. A missing object, a missing
							// value or any other value shows update_fail and keeps the screen open
							// for another try.
							if (deviceWIFI != null
									&& deviceWIFI.getValue() != null
									&& deviceWIFI.getValue().equals("0")) {
								CustomToast.showCustomToast(
										UpdateWIFIActivity.this,
										getStrInfo(R.string.update_wifi_fail));
								finish();
							} else {
								CustomToast.showCustomToast(
										UpdateWIFIActivity.this,
										getStrInfo(R.string.update_fail));
							}
						}
					}
				}, nameValuePairArrayList, url,app.getLocalWIFI().getUserName(),app.getLocalWIFI().getUserPassword());
	}

}
