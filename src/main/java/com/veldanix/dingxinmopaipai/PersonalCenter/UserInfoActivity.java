/*
 * Edits the user name. loadData prefills the field with the name, or with the user ID when no name
 * is set. On submit, a non-empty value is posted as SetUserName together with the user ID. A
 * Success response that parses to a User is given the current local id, saved, confirmed with a
 * toast, and the screen closes. Any other response shows a failure toast.
 */
package com.veldanix.dingxinmopaipai.PersonalCenter;

import android.view.View;

import com.veldanix.base.HttpPostThread;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;
import com.veldanix.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
public class UserInfoActivity extends BaseInfoActivity {

	@Override
	public void btnLeft() {
		finish();
	}

	@Override
	protected String getTitleInfo() {
		return getString(R.string.user_name);
	}

	@Override
	protected String getInfoHint() {
		return getString(R.string.enter_user_name);
	}

	@Override
	protected int getRemarkVisibility() {
		return View.GONE;
	}

	@Override
	protected String eventClick() {
		String strInfo = super.eventClick();
		// A null result from the base check stays null. The empty-string test is a second guard
		// before any request is made.
		if (strInfo == null || "".equals(strInfo)) {
			strInfo = null;
		} else {
			requestUserInfo(strInfo);
		}
		return strInfo;
	}

	@Override
	protected void loadData() {
		super.loadData();

		if (user != null) {
			// Example: a user with an empty name but a set ID shows the ID. With neither set, the
			// field keeps its hint.
			if (user.getUserName() != null && !"".equals(user.getUserName())) {
				et_info.setText(user.getUserName());
			} else {
				if (user.getUserID() != null && !"".equals(user.getUserID())) {
					et_info.setText(user.getUserID());
				}
			}
		}
	}

	/**
	 * 设置用户名
	 * 
	 * @param result
	 */
	private void requestUserInfo(final String result) {
		HttpPostThread http = new HttpPostThread(UserInfoActivity.this, true,
				true);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// user must be non-null here, because its ID is read directly.
		params.add(new BasicNameValuePair("userID", user.getUserID()));
		params.add(new BasicNameValuePair("userName", result));
		http.setParams(params);
		http.start_Thread("SetUserName", params,
				new HttpPostThread.PostUICallBack() {

					@Override
					public void postUICallBack(ResponseInfo response) {
						if (response != null
								&& "Success".equals(response.getStatus())) {
							// A Success response that does not parse to a User does nothing: there
							// is no toast and the screen stays open.
							User updatedUser = (User) response.getObject(User.class);
							if (updatedUser != null) {
								// The local id is copied onto the server copy so that the saved
								// record keeps it.
								updatedUser.setId(user.getId());
								saveData(updatedUser);
								CustomToast.showCustomToast(UserInfoActivity.this,
										getStrInfo(R.string.set_success));
								finish();
							}
						} else {
							CustomToast.showCustomToast(UserInfoActivity.this,
									getStrInfo(R.string.set_failed));
						}
					}
				}, "用户管理", true);
	}
}
