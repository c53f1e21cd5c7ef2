/*
 * Keeps one BitmapUtils for the application context behind a synchronized getter, so that all
 * screens share its cache.
 */
package com.veldanix.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * One BitmapUtils shared by every screen.
 */
public class BitmapHelp {

	private static Context bitmapContext;
	private static BitmapUtils bitmapUtils;

	public static synchronized BitmapUtils getBitmapUtils(Context appContext) {
		// Taking the application context keeps the static field from holding on to an activity.
		Context ctx = appContext.getApplicationContext();
		// Made again only if the application object is not the one it was made for.
		if (bitmapUtils == null || bitmapContext != ctx) {
			bitmapUtils = new BitmapUtils(ctx);
			bitmapContext = ctx;
		}
		return bitmapUtils;
	}
}
