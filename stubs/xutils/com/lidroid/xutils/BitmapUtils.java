// Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils (library not served here): loads images into ImageViews.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows a local file or an http(s) URL in an ImageView: the loading image first, then the bitmap
 * (read and decoded on a worker thread, sampled down to fit the max size) or the failure image.
 * When a view is given a new uri before the last load ends, the older result is dropped.
 */
public class BitmapUtils {
	private static final String TAG = "BitmapUtils";
	/** Daemon threads, so a pending load never keeps the process alive. */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The latest load asked of each view (touched on the main thread only). */
	private final Map<ImageView, Object> latest = new WeakHashMap<ImageView, Object>();
	private int loadingImage;
	private int loadFailedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private BitmapSize maxSize;

	public BitmapUtils(Context context) {
		this.context = context;
		this.maxSize = BitmapCommonUtils.getScreenSize(context);
	}

	/** The drawable shown while an image loads (0: none). */
	public void configDefaultLoadingImage(int resId) {
		this.loadingImage = resId;
	}

	/** The drawable shown when an image cannot be loaded (0: none). */
	public void configDefaultLoadFailedImage(int resId) {
		this.loadFailedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		this.bitmapConfig = config;
	}

	/** The size images are sampled down to fit (the screen's size until set). */
	public void configDefaultBitmapMaxSize(BitmapSize maxSize) {
		this.maxSize = maxSize;
	}

	public void display(ImageView container, String uri) {
		display(container, uri, null, null, 0);
	}

	public void display(ImageView container, String uri, BitmapLoadCallBack callBack) {
		display(container, uri, null, callBack, 0);
	}

	/**
	 * Loads uri into container.
	 *
	 * @param config the decode format, or null for the configured one
	 * @param callBack who shows the result, or null for {@link DefaultBitmapLoadCallBack}
	 * @param maxWidth the wanted width (the image is sampled down to about it), or 0 for the configured max size
	 */
	public void display(final ImageView container, final String uri, Bitmap.Config config, BitmapLoadCallBack callBack,
			int maxWidth) {
		final BitmapLoadCallBack result = callBack != null ? callBack : new DefaultBitmapLoadCallBack();
		final Bitmap.Config decodeConfig = config != null ? config : bitmapConfig;
		final int width = maxWidth > 0 ? maxWidth : maxSize.getWidth();
		final int height = maxWidth > 0 ? 0 : maxSize.getHeight();
		final Object token = new Object();
		latest.put(container, token);
		if (loadingImage != 0) {
			container.setImageResource(loadingImage);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = decode(uri, width, height, decodeConfig);
				} catch (Exception e) {
					Log.w(TAG, "load " + uri, e);
				}
				final Bitmap loaded = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (latest.get(container) != token) {
							return;
						}
						latest.remove(container);
						if (loaded != null) {
							result.onLoadCompleted(container, uri, loaded);
						} else {
							result.onLoadFailed(container, uri, loadFailedImage != 0 ? context.getDrawable(loadFailedImage) : null);
						}
					}
				});
			}
		});
	}

	/**
	 * Reads and decodes the image, halving the sample size until it fits width x height (0: no limit).
	 * Returns null when the bytes are not an image.
	 */
	private static Bitmap decode(String uri, int width, int height, Bitmap.Config config) throws IOException {
		byte[] data = read(uri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int maxWidth = width > 0 ? width : Integer.MAX_VALUE;
		int maxHeight = height > 0 ? height : Integer.MAX_VALUE;
		int sample = 1;
		while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		options.inPreferredConfig = config;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** The bytes of an http(s) URL or a local file path. */
	private static byte[] read(String uri) throws IOException {
		InputStream in;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			in = connection.getInputStream();
		} else {
			in = new FileInputStream(uri);
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
