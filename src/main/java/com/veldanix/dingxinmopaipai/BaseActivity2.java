/*
 * Base for map-based screens without view injection. It keeps the display on with a full wake lock
 * that is held between onResume and onPause. Each instance creates four map marker descriptors at
 * construction and recycles them in onDestroy. Otherwise it mirrors BaseActivity's user lookup,
 * image loader setup, Home-key hooks and navigation helpers.
 */
package com.veldanix.dingxinmopaipai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.veldanix.pojo.User;
import com.veldanix.service.HomeListener;
import com.veldanix.utils.BitmapHelp;

/**
 * Activity的基类
 * 
 */
public abstract class BaseActivity2 extends Activity {
	/**
	 * 头部布局
	 */
	protected Header header;
	/**
	 * 系统变量
	 */
	public GApplication app;
	/**
	 * 加载图片
	 */
	public BitmapUtils bitmapUtils;
	/**
	 * 车
	 */
	public BitmapDescriptor carIco = BitmapDescriptorFactory
			.fromResource(R.drawable.car);
	/**
	 * 播放小图标
	 */
	public BitmapDescriptor playIco = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_play);
	/**
	 * 开始图标
	 */
	public BitmapDescriptor startIco = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_st);
	/**
	 * 结束图表
	 */
	public BitmapDescriptor endIco = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_en);
	/**
	 * 用户信息
	 */
	public User user;

	/**
	 * 屏幕亮度
	 */
	public PowerManager powerManager = null;

	/**
	 * Created in onCreate, then acquired in onResume and released in onPause; the tag passed to
	 * newWakeLock only labels it.
	 */
	public PowerManager.WakeLock wakeLock = null;

	private HomeListener homeListener;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.app = (GApplication) this.getApplicationContext();
		this.user = app.getCurrentUser();
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// 点亮屏幕
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"My Lock");
		requestPicture();
		// loadData runs once the power manager, wake lock and bitmapUtils exist, so subclasses may
		// rely on them.
		loadData();
		initHomeListen();
	}

	private void initHomeListen() {
		homeListener = new HomeListener(this);
		homeListener.setOnHomeBtnPressListener(new HomeListener.OnHomeBtnPressLitener() {
			@Override
			public void onHomeBtnPress() {
				BaseActivity2.this.onHomePress();

			}

			@Override
			public void onHomeBtnLongPress() {
				BaseActivity2.this.onHomeLongPress();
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
		if (wakeLock != null) {
			// Wake locks count references by default, so the isHeld guard keeps it to one acquire
			// for the single release in onPause.
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		}
		homeListener.start();
	}

	@Override
	protected void onPause() {
		// This pairs with the acquire in onResume and happens before super.onPause and before the
		// home listener stops.
		wakeLock.release();
		super.onPause();
		homeListener.stop();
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
	 * 获取用户信息
	 * 
	 * @return
	 */
	public User getCurrentUser() {
		return this.user;
	}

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

	@Override
	protected void onDestroy() {

		// Each descriptor was created by this instance when it was constructed; recycling frees
		// its bitmap before super.onDestroy runs.
		if (this.carIco != null) {
			this.carIco.recycle();
		}

		if (this.playIco != null) {
			this.playIco.recycle();
		}

		if (this.startIco != null) {
			this.startIco.recycle();
		}

		if (this.endIco != null) {
			this.endIco.recycle();
		}
		super.onDestroy();
	}

}
