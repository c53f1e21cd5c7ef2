/*
 * Profile summary that fills the name, plate and vehicle-number rows from a user object. loadData
 * sets the header and posts GetUserByUserID. A Success response that parses to a User is saved
 * under the current local id and displayed; otherwise the cached user is displayed. onResume also
 * redraws from app.getCurrentUser(), so the rows can be drawn before the request answers. Only the
 * user-name and plate rows open editors; the other bound rows fall to the default branch.
 */
package com.veldanix.dingxinmopaipai.PersonalCenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.HttpPostThread;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.ClientDeviceInfo;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@ContentView(R.layout.activity_user_info_center)
public class UserInfoCenterActivity extends BaseActivity implements IHeader {

	@ViewInject(R.id.img_location_arrow)
	private ImageView img_location_arrow;
	@ViewInject(R.id.tv_locationOverTime)
	private TextView tv_locationOverTime;
	@ViewInject(R.id.tv_photoOverNumber)
	private TextView tv_photoOverNumber;
	@ViewInject(R.id.tv_WaringLoveSMS)
	private TextView tv_WaringLoveSMS;
	@ViewInject(R.id.tv_WaringOverTime)
	private TextView tv_WaringOverTime;
	@ViewInject(R.id.tv_userName)
	private TextView tv_userName;
	@ViewInject(R.id.tv_Plate)
	private TextView tv_Plate;
	@ViewInject(R.id.tv_VehicleNumber)
	private TextView tv_VehicleNumber;
	@ViewInject(R.id.tv_waringNumber)
	private TextView tv_waringNumber;
	/**
	 * Set by the header back button; onResume checks it before doing any work.
	 */
	private boolean isLeftBack;

	private int remainDays = 0;

	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title,
				getStrInfo(R.string.user_info));
		requestUserInfo();
	}

	@Override
	protected void onResume() {
		// While isLeftBack is false, both the base onResume and the redraw run; once it is true,
		// neither runs.
		if (!isLeftBack) {
			super.onResume();
			// The inherited user field is replaced with the application's current user, and the
			// display is then drawn from that user.
			user = app.getCurrentUser();
			initData(user);
		}
	}

	/**
	 * 请求用户信息
	 */
	private void requestUserInfo() {
		HttpPostThread http = new HttpPostThread(UserInfoCenterActivity.this,
				true, true);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request is keyed only on the user ID, so user must be non-null when loadData runs.
		params.add(new BasicNameValuePair("userID", user.getUserID()));
		http.setParams(params);
		http.start_Thread("GetUserByUserID", params,
				new HttpPostThread.PostUICallBack() {

					@Override
					public void postUICallBack(ResponseInfo response) {
						if (response != null
								&& "Success".equals(response.getStatus())) {
							User updatedUser = (User) response.getObject(User.class);
							if (updatedUser != null) {
								// The server copy takes the local id before it is saved and drawn,
								// so later reads of the stored user keep that id.
								updatedUser.setId(user.getId());
								saveData(updatedUser);
								initData(updatedUser);
							}
						} else {
							// A null response or a non-Success status falls back to the cached
							// user, so the rows still show the last known values.
							initData(user);
						}
					}
				}, "号码管理", true);
	}

	/**
	 * 初始化资料
	 * 
	 * @param userInfo
	 */
	private void initData(User userInfo) {
		// A null user leaves every row unchanged.
		if (userInfo != null) {
			if (userInfo.getUserName() != null
					&& !"".equals(userInfo.getUserName())) {
				tv_userName.setText(userInfo.getUserName());
			} else {
				// If no name is set, the user ID is shown instead; if both are empty, the row
				// keeps its layout text.
				if (userInfo.getUserID() != null
						&& !"".equals(userInfo.getUserID())) {
					tv_userName.setText(userInfo.getUserID());
				}
			}
			if (userInfo.getDevices() != null
					&& userInfo.getDevices().size() > 0) {
				// Plate and vehicle number come only from the first device; with no devices, both
				// rows keep their layout text.
				ClientDeviceInfo device = userInfo.getDevices().get(0);
				tv_Plate.setText(device.getCarNumber());
				tv_VehicleNumber.setText(device.getSimNumber());
			}
		}
	}

	@Override
	public void btnLeft() {
		// Set before finish so that onResume skips its work after the back button is pressed.
		isLeftBack = true;
		finish();
	}

	@Override
	public void btnRight() {
	}

	@Override
	public void middenEvent() {
	}

	@OnClick({ R.id.ll_userName, R.id.ll_Plate, R.id.ll_waringNumber,
			R.id.ll_locationOverTime, R.id.ll_photoOverNumber,
			R.id.ll_WaringLoveSMS, R.id.ll_WaringOverTime,
			R.id.ll_vehicle, R.id.ll_waringNumber })
	public void onClick(View view) {
		int id = view.getId();
		// Only two of the listed ids have cases; the other rows are wired for clicks but do
		// nothing.
		switch (id) {
		/* 用户名 */
		case R.id.ll_userName:
			jumpActivity(UserInfoActivity.class);
			break;
		/* 车牌号 */
		case R.id.ll_Plate:
			jumpActivity(PlateActivity.class);
			break;
		default:
			break;
		}
	}
}
