/*
 * Base screen that hides the title bar, lets the subclass load its data, then sets up a shared
 * image loader with logo placeholders and reduced bitmap sizes. It also offers helpers that start
 * another activity with optional extras, either keeping or finishing the current one.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.veldanix.dingxinmopaipai.GApplication;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.utils.BitmapHelp;

public abstract class BaseActivity2 extends Activity {
	protected GApplication app;
	public BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This runs before app and bitmapUtils are assigned, so an override must not read either
		// of them.
		loadData();
		app = (GApplication) getApplicationContext();
		requestPicture();
	}

	protected abstract void loadData();

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void jumpActivityFinished(Bundle bundle,
			Class<?> cls) {
		jumpActivity(bundle, cls);
		finish();
	}

	public void jumpActivity(Bundle bundle,
			Class<?> cls) {
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setClass(this, cls);
		startActivity(intent);
	}

	protected void jumpActivity(Class<?> cls) {
		jumpActivity(null, cls);
	}

	protected void jumpActivityFinished(Class<?> cls) {
		jumpActivity(null, cls);
		finish();
	}

	protected void requestPicture() {
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_logo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_logo);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// Decoded images are capped at a third of the screen size each way, and RGB_565 stores two
		// bytes per pixel.
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(
				this).scaleDown(3));
	}
}
