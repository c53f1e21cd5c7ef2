// Stand-in for xUtils 2's com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack (library not served here).
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Receives the outcome of a BitmapUtils.display load, on the main thread.
 */
public abstract class BitmapLoadCallBack {

	/** The image at uri was loaded. */
	public abstract void onLoadCompleted(ImageView container, String uri, Bitmap bitmap);

	/** The image at uri could not be loaded; failedDrawable is the configured failure image (or null). */
	public abstract void onLoadFailed(ImageView container, String uri, Drawable failedDrawable);
}
