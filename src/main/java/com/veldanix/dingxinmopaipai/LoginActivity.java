/*
 * Login screen that also serves as the splash. Its injected welcome views are handed to
 * BaseActivity3 in loadData. The OK button validates the two fields and posts them to the Login
 * endpoint. On success, it stores the returned user and moves to the main screen.
 */
package com.veldanix.dingxinmopaipai;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.HttpPostThread;
import com.veldanix.base.LogMgr;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity3 {
	@ViewInject(R.id.tb_userName)
	private EditText tb_userName;
	@ViewInject(R.id.tb_password)
	private EditText tb_password;
	@ViewInject(R.id.tv_forget)
	private TextView tv_forget;

	@ViewInject(R.id.img_left)
	private ImageView img_left;
	@ViewInject(R.id.img_right)
	private ImageView img_right;

	@ViewInject(R.id.ll_welcome)
	private LinearLayout ll_welcome;

	@OnClick({ R.id.btn_ok, R.id.tv_forget })
	public void onClick(View sender) {
		switch (sender.getId()) {
		case R.id.btn_ok:
			try {
				login();
			} catch (Exception e) {
				// Exceptions from building or starting the request are logged and not shown to the
				// user.
				LogMgr.ex("LoginActivity", e);
			}
			break;
		case R.id.tv_forget:
			jumpActivity(RegisteredActivity.class);
			break;
		}
	}

	private void login() {
		final String userName = tb_userName.getText().toString().trim();
		final String password = tb_password.getText().toString().trim();
		if (!StringUtils.hasText(userName)) {
			// An empty field shows its own hint text as the toast, and no request is sent.
			CustomToast.showCustomToast(this, tb_userName.getHint().toString());
		} else if (!StringUtils.hasText(password)) {
			CustomToast.showCustomToast(this, tb_password.getHint().toString());
		} else {
			HttpPostThread http = new HttpPostThread(this, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userID", userName));
			params.add(new BasicNameValuePair("password", password));
			http.setParams(params);
			http.start_Thread("Login", params, new HttpPostThread.PostUICallBack() {

				@Override
				public void postUICallBack(ResponseInfo obj) {
					// Only a "Success" status is handled here; any other response leaves the
					// screen unchanged in this callback.
					if (obj != null && "Success".equals(obj.getStatus())) {
						User user = (User) obj.getObject(User.class);
						if (user != null) {
							// The password typed into the form is set on the returned user before
							// saveData persists the object.
							user.setPassword(password);
							saveData(user);
							Bundle bundle = new Bundle();
							// The bundle carries isWelcome=false to MainActivity, and this screen
							// is finished.
							bundle.putBoolean("isWelcome", false);
							jumpActivityFinished(bundle, MainActivity.class);
						} else {
							CustomToast.showCustomToast(LoginActivity.this,
									res.getString(R.string.login_exception));
						}
					}
				}
			}, "正在登陆");

		}
	}

	@Override
	protected void loadData() {
		super.initControl(img_left, img_right, ll_welcome);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For Back it returns false without calling super, so the base Activity does not
			// handle the key here.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
