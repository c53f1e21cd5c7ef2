/*
 * Checks the server for a newer app version and runs the update download. updateVersionPost posts
 * the installed versionName to "CheckUpdateVersion" and passes a parsed UpdateVersion to the
 * IUpdateVersion callback only on a "Success" response. handleUpdateVersion shows a prompt: its
 * yes button leads to popUpdateInfo, and its no button cancels and calls cancelResult.
 * popUpdateInfo shows a toast through messageHandler when there is no SD card; otherwise it shows
 * a progress dialog driven by a DownFile task. alertDialog keeps the latest prompt so that
 * setUpdateDialog can close it.
 */
package com.veldanix.business;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.veldanix.base.BaseSharedPreferences;
import com.veldanix.base.DownFile;
import com.veldanix.base.HttpPostThread;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.UpdateVersion;
import com.veldanix.utils.BaseUtil;
import com.veldanix.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateBusiness {
	private Context ctx;
	private AlertDialog alertDialog;
	private boolean isHand = false;
	private IUpdateVersion versionInfo;

	public UpdateBusiness(Context ctx, IUpdateVersion versionInfo) {
		this.ctx = ctx;
		this.versionInfo=versionInfo;
	}

	/**
	 * Returns true only when a running process has this app's package name and foreground
	 * importance; a null process list gives false.
	 */
	@SuppressWarnings({ "deprecation" })
	boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) ctx
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		String packageName = ctx.getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 功能说明：升级校验
	 */
	public void updateVersionPost(boolean isLoading) {
		try {
			PackageManager pm = ctx.getPackageManager();
			// A lookup failure here is caught below and only logged, so no request is sent and the
			// callback is never called.
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			String versionName = pi.versionName;
			HttpPostThread http = new HttpPostThread(ctx, isLoading);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("localVersion", versionName));
			http.setParams(params);
			http.start_Thread("CheckUpdateVersion", params,
					new HttpPostThread.PostUICallBack() {
						@Override
						public void postUICallBack(ResponseInfo obj) {
							// Null responses and any status other than exactly "Success" are
							// dropped, so the caller is not told about failed checks.
							if (obj != null
									&& "Success".equals(obj.getStatus())) {
								UpdateVersion version = (UpdateVersion) obj
										.getObject(UpdateVersion.class);
								versionInfo.updateVersionInfo(version);
							}
						}
					}, "正在请求数据");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * updateVersionInfo receives the server's version data; cancelResult is called when the user
	 * declines the update prompt.
	 */
	public interface IUpdateVersion {
		void updateVersionInfo(UpdateVersion version);
		
		void cancelResult();
	}

	/**
	 * Both this method and handleUpdate only forward to handleUpdateVersion.
	 */
	private void judgeUpdateWay(UpdateVersion version) {
		handleUpdate(version);
	}

	// 消息处理器
	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 处理UI
			switch (msg.what) {
			case 1:
				CustomToast.showCustomToast(ctx, getStrInfo(R.string.nsdk_string_route_option_add_via));
				break;
			}
		}
	};

	/**
	 * 功能说明：提示是否升级
	 */
	private void handleUpdate(UpdateVersion version) {
		handleUpdateVersion(version);
	}

	private void recordIsFirstNeed(boolean isFirst) {
		BaseSharedPreferences util = new BaseSharedPreferences(ctx);
		util.saveBoolean("isFirst", isFirst);
	}

	private boolean getIsFirstNeed() {
		BaseSharedPreferences util = new BaseSharedPreferences(ctx);
		// Defaults to true when the "isFirst" flag has never been saved.
		return util.getBoolean("isFirst",true);
	}

	/**
	 * 功能说明：检测APP版本升级
	 * 
	 * @param version
	 */
	public void handleUpdateVersion(final UpdateVersion version) {
		String latestVersion = version.getVersionName();
		final AlertDialog updateialog = new AlertDialog.Builder(ctx).create();
		// Kept in the field so that setUpdateDialog can dismiss this prompt later.
		alertDialog = updateialog;
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(com.veldanix.dingxinmopaipai.R.layout.down_updatetip, null);
		TextView tv_content = (TextView) view.findViewById(com.veldanix.dingxinmopaipai.R.id.tv_content);
		TextView tv_version = (TextView) view.findViewById(com.veldanix.dingxinmopaipai.R.id.tv_version);
		// Builds the prefix string, "V", the version name and the suffix string; for example a
		// versionName of "2.1" shows the prefix followed by "V2.1" and then the suffix.
		tv_version.setText(this.getStrInfo(R.string.nsdk_string_navi_time_const) + "V" + latestVersion
				+ this.getStrInfo(R.string.nsdk_string_navi_route_option));
		TextView btn_yes = (TextView) view.findViewById(com.veldanix.dingxinmopaipai.R.id.btn_yes);
		btn_yes.setText(this.getStrInfo(R.string.nsdk_string_navi_navi));
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateialog.dismiss();
				popUpdateInfo(version.getAPKUrl(), version.getVersionName());
			}
		});

		TextView btn_no = (TextView) view.findViewById(com.veldanix.dingxinmopaipai.R.id.btn_no);		
		btn_no.setText(this.getStrInfo(R.string.nsdk_string_navi_navi_count_down));
		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateialog.cancel();
				versionInfo.cancelResult();
			}
		});

		updateialog.show();
		// The custom view is set after show() so that it replaces the dialog's default layout
		// instead of being overwritten by it.
		updateialog.getWindow().setContentView(view);

	}

	public void popUpdateInfo(String downloadUrl, String latestVersion) {
		// 检测Sdcard是否存在
		if (!BaseUtil.hasSDCard()) {
			Message msg = messageHandler.obtainMessage();
			msg.what = 1;
			messageHandler.sendMessage(msg);
		} else {
			final AlertDialog dialog = new AlertDialog.Builder(ctx).create();
			LayoutInflater inflater = LayoutInflater.from(ctx);
			View view = inflater.inflate(com.veldanix.dingxinmopaipai.R.layout.down_progressbar, null);
			ProgressBar pb = (ProgressBar) view.findViewById(com.veldanix.dingxinmopaipai.R.id.pb_down);
			TextView tv_tipInfo = (TextView) view.findViewById(com.veldanix.dingxinmopaipai.R.id.tv_tipInfo);
			TextView tv_down_speed = (TextView) view.findViewById(com.veldanix.dingxinmopaipai.R.id.tv_down_speed);
			TextView tv_package = (TextView) view.findViewById(com.veldanix.dingxinmopaipai.R.id.tv_package);
			final Button btn_cancel = (Button) view.findViewById(com.veldanix.dingxinmopaipai.R.id.btn_cancel);
			dialog.show();
			dialog.getWindow().setContentView(view);
			// DownFile receives the dialog and its views so that it can update progress, speed and
			// size while it runs.
			final DownFile downApk = new DownFile(ctx.getApplicationContext(),
					downloadUrl, latestVersion, dialog, pb, tv_tipInfo,tv_down_speed,tv_package);
			downApk.execute();
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel stops the task with interruption, calls the task's own cancelDown and
					// closes the dialog.
					downApk.cancel(true);
					downApk.cancelDown();
					dialog.dismiss();
				}
			});
		}

	}

	public String getStrInfo(int index) {
		return ctx.getString(index);
	}

	/**
	 * Only the latest update prompt is tracked; the download progress dialog is not closed here.
	 */
	public void setUpdateDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}
}
