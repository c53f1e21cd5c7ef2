/*
 * Shared base for screens that use annotation-injected layouts. onCreate fixes the order in which
 * the application, the stored user, resources and the image loader are set up before the
 * subclass's loadData runs. It then hooks the Home-key listener, which onResume starts and onPause
 * stops. The navigation helpers wrap Intent building, and saveData and clearData each open a fresh
 * database handle and always close it in finally.
 */
package com.veldanix.dingxinmopaipai;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.veldanix.pojo.ClientDeviceInfo;
import com.veldanix.pojo.User;
import com.veldanix.service.HomeListener;
import com.veldanix.utils.BitmapHelp;
import com.veldanix.utils.DBConfigUtil;

import java.util.Date;

/**
 * Activity的基类
 * 
 */
public abstract class BaseActivity extends Activity {
	public BitmapUtils bitmapUtils;
	protected Resources res;
	/**
	 * 头部布局
	 */
	protected Header header;
	/**
	 * 系统变量
	 */
	public GApplication app;
	/**
	 * 用户信息
	 */
	public User user;
	private HomeListener homeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreateInfo runs before the window feature request and view injection, so an override
		// can read the Bundle but must not touch injected views yet.
		onCreateInfo(savedInstanceState);
		// The no-title feature has to be requested before any content view is attached, which is
		// why it precedes ViewUtils.inject, the step that wires the annotated layout and fields.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		this.app = (GApplication) this.getApplicationContext();
		this.user = app.getCurrentUser();
		this.res = this.getResources();
		requestPicture();
		// loadData comes after app, user, res and bitmapUtils are assigned, so subclasses may use
		// all of them; the home listener is created afterwards and is first started in onResume.
		loadData();
		initHomeListen();
	}

	protected void onCreateInfo(Bundle savedInstanceState) {

	}

	/**
	 * 获取字符串信息
	 * 
	 * @return
	 */
	public String getStrInfo(int id) {
		return this.res.getString(id);
	}

	private void initHomeListen() {
		homeListener = new HomeListener(this);
		homeListener.setOnHomeBtnPressListener(new HomeListener.OnHomeBtnPressLitener() {
			@Override
			public void onHomeBtnPress() {
				BaseActivity.this.onHomePress();

			}

			@Override
			public void onHomeBtnLongPress() {
				BaseActivity.this.onHomeLongPress();
			}
		});
	}

	protected void onHomePress() {

	}

	protected void onHomeLongPress() {

	}

	protected abstract void loadData();

	@Override
	protected void onResume() {
		super.onResume();
		homeListener.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		homeListener.stop();

	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public User getCurrentUser() {
		return this.user;
	}

	/**
	 * 加载头部信息
	 */
	protected void loadHeader() {
		this.header = new Header(this);
	}

	/**
	 * 跳转页面并销毁对象
	 * 
	 * @param cls
	 */
	protected void jumpActivityFinished(Bundle bundle, Class<?> cls) {
		jumpActivity(bundle, cls);
		finish();
	}

	/**
	 * 不销毁对象,进行页面跳转
	 * 
	 * @param cls
	 */
	public void jumpActivity(Bundle bundle, Class<?> cls) {
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// A null bundle simply starts the target with no extras.
		intent.setClass(this, cls);
		startActivity(intent);
	}

	/**
	 * 不销毁对象,进行页面跳转
	 * 
	 * @param cls
	 */
	protected void jumpActivity(Class<?> cls) {
		jumpActivity(null, cls);
	}

	/**
	 * 跳转页面并销毁对象
	 * 
	 * @param cls
	 */
	protected void jumpActivityFinished(Class<?> cls) {
		jumpActivity(null, cls);
		finish();
	}

	/**
	 * Every subclass reconfigures the shared loader from BitmapHelp with the same placeholder,
	 * failure image, pixel format and size cap.
	 */
	protected void requestPicture() {
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		// 加载等待图
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_logo);
		// 加载失败图
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_logo);

		// 全局默认的配置一些属性：
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565); // 设置图片的显示格式。（显示的详细程度）

		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(this).scaleDown(3)); // 设置图片的显示最大尺寸（为屏幕大小的1/3）
	}

	protected void saveData(User user) {
		DbUtils db = DbUtils.create(DBConfigUtil.getDaoConfig(this));
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			Date date = new Date();
			// The login time is stored as epoch milliseconds in string form; BaseActivity3 parses
			// it back with Long.parseLong.
			user.setLastLoginTime(date.getTime() + "");
			db.saveOrUpdate(user);
			// Device rows are replaced only when the user carries at least one device; a null or
			// empty list leaves previously stored devices untouched.
			if (user.getDevices() != null && user.getDevices().size() > 0) {
				db.deleteAll(ClientDeviceInfo.class);
				for (ClientDeviceInfo device : user.getDevices()) {
					db.saveOrUpdate(device);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * 清除本地数据
	 */
	protected void clearData() {
		DbUtils db = DbUtils.create(DBConfigUtil.getDaoConfig(this));
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			db.deleteAll(User.class);
			db.deleteAll(ClientDeviceInfo.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
		}
		// After the wipe it returns to the login screen and finishes this one, so clearData also
		// acts as a logout.
		jumpActivityFinished(LoginActivity.class);
	}

}
