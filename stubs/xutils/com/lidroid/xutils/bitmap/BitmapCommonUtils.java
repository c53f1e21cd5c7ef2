// Stand-in for xUtils 2's com.lidroid.xutils.bitmap.BitmapCommonUtils (library not served here).
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lidroid.xutils.bitmap.core.BitmapSize;

/**
 * Screen measurements for BitmapUtils.
 */
public class BitmapCommonUtils {

	/** The screen's size in pixels. */
	public static BitmapSize getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
	}
}
