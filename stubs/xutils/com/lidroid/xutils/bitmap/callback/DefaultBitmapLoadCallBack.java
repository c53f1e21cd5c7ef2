// Stand-in for xUtils 2's com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack (library not served here).
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows the loaded bitmap, or the failure image, in the ImageView.
 */
public class DefaultBitmapLoadCallBack extends BitmapLoadCallBack {

	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap) {
		// Sets the bitmap with no animation. The xUtils default callback also plays the display
		// config's animation.
		container.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable failedDrawable) {
		container.setImageDrawable(failedDrawable);
	}
}
