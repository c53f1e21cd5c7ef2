/*
 * Lets the user view and change the camera's Wi-Fi name and key. loadData sets the header and
 * starts the read, the update button checks the fields and sends both values in one set command,
 * and the reset button sends the reapply command. Every request runs off the UI thread through
 * CameraCommand.SendRequest, and its reply is handled in onPostExecute on the UI thread, where the
 * fields and toasts are updated.
 */
package com.veldanix.dingxinmopaipai.set;

import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.CameraCommand;
import com.veldanix.utils.CustomToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 修改摄像头WIFI账号密码: reads the camera's Wi-Fi name and key, checks the edited values and
 * sends them to the camera (Config.cgi); the reset button makes the camera apply them.
 */
@ContentView(R.layout.activity_camera_network_config)
public class CameraNetworkConfigActivity extends BaseActivity implements IHeader {
	/** The camera's whole reply to a refused or unknown command. */
	private static final String ERROR_REPLY = "709\n?";

	@ViewInject(R.id.tb_name)
	private EditText tb_name;

	@ViewInject(R.id.tb_password)
	private EditText tb_password;

	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title, getStrInfo(R.string.update_wifi_password));
		requestWifiInfo();
	}

	@OnClick({ R.id.btn_update, R.id.btn_reset })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:
			updateWifiInfo();
			break;
		case R.id.btn_reset:
			sendCommand(CameraCommand.commandReactivateNetworkUrl(this));
			break;
		default:
			break;
		}
	}

	/** Shows the camera's current Wi-Fi name and key. */
	private void requestWifiInfo() {
		URL url = CameraCommand.commandQueryWifiInfoUrl(this);
		// Without a gateway there is no camera to ask, so the failure toast appears without any
		// request.
		if (url == null) {
			CustomToast.showCustomToast(this, getStrInfo(R.string.message_fail_get_info));
			return;
		}
		new CameraCommand.SendRequest() {
			@Override
			protected void onPostExecute(String result) {
				String ssid = readValue(result, "Net.WIFI_AP.SSID");
				String key = readValue(result, "Net.WIFI_AP.CryptoKey");
				// A null reply from a failed request, or a missing line, leaves both fields as
				// they were.
				if (ssid == null || key == null) {
					CustomToast.showCustomToast(CameraNetworkConfigActivity.this, getStrInfo(R.string.message_fail_get_info));
					return;
				}
				tb_name.setText(ssid);
				tb_password.setText(key);
			}
		}.execute(url);
	}

	/** The value of a "key=value" line of the reply, or null. */
	private static String readValue(String reply, String key) {
		if (reply == null) {
			return null;
		}
		for (String line : reply.split("\n")) {
			// Matching on the key plus '=' keeps a longer key with the same prefix from matching.
			// The value is everything after the first '=', so "Net.WIFI_AP.CryptoKey=ab=cd" yields
			// "ab=cd".
			if (line.startsWith(key + "=")) {
				return line.substring(key.length() + 1);
			}
		}
		return null;
	}

	/**
	 * Checks the name (1 to 32 bytes) and the key (8 to 63 characters), then sends them.
	 */
	private void updateWifiInfo() {
		String ssid = tb_name.getText().toString();
		String key = tb_password.getText().toString();
		// The checks run in order and only the first failing one sets error; 0 means every check
		// passed.
		int error = 0;
		if (ssid.length() == 0) {
			error = R.string.error_no_ssid;
		} else if (ssid.getBytes(StandardCharsets.UTF_8).length > 32) {
			error = R.string.error_ssid_too_long;
		} else if (key.length() == 0) {
			error = R.string.error_no_key;
		} else if (key.length() < 8) {
			error = R.string.error_key_too_short;
		} else if (key.length() > 63) {
			error = R.string.error_key_too_long;
		}
		if (error != 0) {
			CustomToast.showCustomToast(this, getStrInfo(error));
			return;
		}
		sendCommand(CameraCommand.commandUpdateWifiInfoUrl(this, ssid, key));
	}

	/** Sends a set command and shows whether the camera took it. */
	private void sendCommand(URL url) {
		if (url == null) {
			CustomToast.showCustomToast(this, getStrInfo(R.string.message_command_failed));
			return;
		}
		new CameraCommand.SendRequest() {
			@Override
			protected void onPostExecute(String result) {
				// Any non-null reply other than exactly ERROR_REPLY counts as success, even an
				// empty one.
				boolean ok = result != null && !result.equals(ERROR_REPLY);
				CustomToast.showCustomToast(CameraNetworkConfigActivity.this,
						getStrInfo(ok ? R.string.message_command_succeed : R.string.message_command_failed));
			}
		}.execute(url);
	}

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
}
