/*
 * Registration form. It checks the mobile number, password and confirmation in order, stops at the
 * first problem with a toast, and then posts RegUser with all three values. A Success response
 * whose result is the text "true" opens LoginActivity and closes this screen. A Success response
 * with any other result shows the failure toast. An exception thrown while validating or sending
 * is logged and shows nothing.
 */
package com.veldanix.dingxinmopaipai;

import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.HttpPostThread;
import com.veldanix.base.LogMgr;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.StringUtils;
import com.veldanix.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@ContentView(R.layout.activity_registered)
public class RegisteredActivity extends BaseActivity implements IHeader {

	@ViewInject(R.id.et_mobile)
	private ClearEditText et_mobile;
	@ViewInject(R.id.et_password)
	private ClearEditText et_password;
	@ViewInject(R.id.et_confirmpass)
	private ClearEditText et_confirmpass;

	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title,
				getStrInfo(R.string.input_reg));
	}

	@OnClick({ R.id.btn_ok })
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// 注册
		case R.id.btn_ok:
			try {
				regiest();

			} catch (Exception ex) {
				// Exceptions are logged under the tag "LoginActivity", not under this class's
				// name.
				LogMgr.ex("LoginActivity", ex);
			}
			break;
		default:
			break;
		}
	}

	private void regiest() {
		final String mobile = et_mobile.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		final String confirmpass = et_confirmpass.getText().toString().trim();

		// hasText is true when text is present. On failure the field's own hint is shown as the
		// message.
		if (!StringUtils.hasText(mobile)) {
			CustomToast.showCustomToast(this, et_mobile.getHint().toString());
		} else {
			// 判断号码格式是否正确
			try {
				// Length is checked before parsing, so a 10- or 12-character entry fails at once.
				// Example: "1380013800a" has 11 characters, passes this check, then fails in
				// parseLong and shows the same format error.
				if (mobile.length() != 11) {
					CustomToast.showCustomToast(this,
							getString(R.string.mobile_format_error));
					return;
				}
				// The parsed value is discarded; parsing only tests that the text converts to a
				// long.
				Long.parseLong(mobile);
			} catch (Exception e) {
				CustomToast.showCustomToast(this,
						getString(R.string.mobile_format_error));
				return;
			}
			if (!StringUtils.hasText(password)) {
				CustomToast.showCustomToast(this, et_password.getHint()
						.toString());
			} else {
				// 判断密码长度
				if (password.length() < 6) {
					CustomToast.showCustomToast(this,
							getString(R.string.password_length_less6));
				} else {
					if (!StringUtils.hasText(confirmpass)) {
						CustomToast.showCustomToast(this, et_confirmpass
								.getHint().toString());
					} else {
						// 判断密码与确认密码是否一致
						if (password.equals(confirmpass)) {
							// 网络访问
							HttpPostThread http = new HttpPostThread(this, true);
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							// The mobile number is sent as the user ID.
							params.add(new BasicNameValuePair("userID", mobile));
							params.add(new BasicNameValuePair("passoword",
									password));
							params.add(new BasicNameValuePair("confirmPassword",
									confirmpass));
							http.setParams(params);

							http.start_Thread("RegUser",
									params,
									new HttpPostThread.PostUICallBack() {

										@Override
										public void postUICallBack(
												ResponseInfo obj) {
											// A null response or a non-Success status shows no
											// toast and leaves the form as it was.
											if (obj != null
													&& "Success"
															.equals(obj
																	.getStatus())) {
												// The result is compared as text, so only exactly
												// "true" counts as registered.
												if ("true".equals(obj
														.getResult())) {

													CustomToast
															.showCustomToast(
																	RegisteredActivity.this,
																	getString(R.string.reg_success));
													// Login is opened before this screen finishes, so
													// the user returns straight to the login form.
													RegisteredActivity.this
															.jumpActivity(LoginActivity.class);
													RegisteredActivity.this
															.finish();

												} else {
													CustomToast
															.showCustomToast(
																	RegisteredActivity.this,
																	getString(R.string.reg_failed));
												}
											}

										}
									}, "正在登陆");

						} else {
							// A mismatch is reported only after all three fields have passed their
							// own checks.
							CustomToast.showCustomToast(this,
									getStrInfo(R.string.new_confirm_agree));
						}
					}
				}
			}
		}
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
