/*
 * Process-wide setup: it initializes the map SDK, creates the shared location, screen and Wi-Fi
 * holders, and applies the chosen language. It also installs a global uncaught-exception handler
 * and exposes itself through the static app field. getCurrentUser reads the persisted user and
 * devices from the database on every call; the base activities call it in onCreate.
 */
package com.veldanix.dingxinmopaipai;

import android.app.Application;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.DbUtils;
import com.veldanix.base.MyExceptionHandler;
import com.veldanix.dingxinmopaipai.baseVideoInfo.LocalWIFI;
import com.veldanix.pojo.ClientDeviceInfo;
import com.veldanix.pojo.LocationInfo;
import com.veldanix.pojo.ScreenDisplay;
import com.veldanix.pojo.User;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.DBConfigUtil;

import java.util.List;
import java.util.Locale;

public class GApplication extends Application {
	private String tempcoor = "gcj02";

	/**
	 * Set in onCreate, and only when it is still null.
	 */
	public static GApplication app;
	/**
	 * 定位信息
	 */
	private LocationInfo locationInfo;
	private ScreenDisplay screen;
	private LocalWIFI localWIFI;

	@Override
	public void onCreate() {
		super.onCreate();
		/***
		 * 初始化sdk
		 */
		SDKInitializer.initialize(this);

		// This runs after the map SDK is initialized, and Application.onCreate precedes every
		// activity, so map classes used by activities find the SDK ready.
		this.locationInfo = new LocationInfo();

		screen = new ScreenDisplay(this);

		localWIFI = new LocalWIFI();
		/**
		 * 设置语言
		 */
		this.setDefaultLanguage();

		/**
		 * 捕捉异常
		 */
		Thread.setDefaultUncaughtExceptionHandler(MyExceptionHandler
				.getInstance(this));

		if (app == null) {
			app = this;
		}
	}

	private void setDefaultLanguage() {
		Locale locale = new Locale("zh");
		Locale.setDefault(locale);
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		String language = CommonUtils.getLanaguage(this);
		// Language "zh" or empty gives simplified Chinese, "zh-rTW" traditional Chinese and "en"
		// English. Any other value leaves the configuration's locale as it was, while the JVM
		// default is still set to "zh".
		if ("zh".equals(language) || StringUtils.isEmpty(language)) {
			config.locale = Locale.SIMPLIFIED_CHINESE; // 简体中文
		} else if ("zh-rTW".equals(language)) {
			config.locale = Locale.TRADITIONAL_CHINESE; // 繁體中文
		} else if ("en".equals(language)) {
			config.locale = Locale.ENGLISH; // 英文
		}
		getResources().updateConfiguration(config, dm);

	}

	public ScreenDisplay getScreen() {
		return screen;
	}

	public LocalWIFI getLocalWIFI() {
		return localWIFI;
	}

	public User getCurrentUser() {
		// A new handle on each call, closed in finally. It returns the first User row with all
		// device rows attached, or null when there is no user or the read throws.
		DbUtils db = DbUtils.create(DBConfigUtil.getDaoConfig(this));
		db.configAllowTransaction(true);
		db.configDebug(true);
		User user = null;
		try {
			List<User> users = db.findAll(User.class);
			if (users != null && users.size() > 0) {
				user = users.get(0);
				List<ClientDeviceInfo> devices = db
						.findAll(ClientDeviceInfo.class);
				user.setDevices(devices);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
		}
		return user;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/** 获取定位信息 */
	public LocationInfo getLocationInfo() {
		return this.locationInfo;
	}
}
