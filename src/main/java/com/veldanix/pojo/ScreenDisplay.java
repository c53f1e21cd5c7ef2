/*
 * Reads the display width and height once from the context's resources. It derives the content
 * height by subtracting the platform's status bar height.
 */
package com.veldanix.pojo;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels, read once at start. ContentHeight is the height less the status bar.
 */
public class ScreenDisplay {

	private int Width;
	private int Height;
	private int ContentHeight;

	public ScreenDisplay(Context ctx) {
		super();
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		this.Width = dm.widthPixels;
		this.Height = dm.heightPixels;
		int statusBar = 0;
		// Looks up the status bar height by name in the android package. When that resource is
		// missing, resId is 0 and ContentHeight equals Height, e.g. 1920 stays 1920.
		int resId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			statusBar = ctx.getResources().getDimensionPixelSize(resId);
		}
		this.ContentHeight = this.Height - statusBar;
	}

	public int getWidth() {
		return Width;
	}

	public int getHeidht() {
		return Height;
	}

	public int getContentHeight() {
		return ContentHeight;
	}
}
