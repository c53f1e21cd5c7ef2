/*
 * Downloads pushed pictures into the logged-in user's photo folder, writes bitmaps as PNG files,
 * and decodes picture files at a reduced size. savePicture(url, ctx) reads the whole body into
 * memory first, then finds the user through the application object, and only then writes the file.
 * A failed download therefore creates no file. The two decoders read only the image bounds through
 * readSize, pick a power-of-two sample size, and decode through decode. ViewToImage draws a view
 * into a bitmap and saves it in the cache folder.
 */
package com.veldanix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.veldanix.dingxinmopaipai.GApplication;
import com.veldanix.pojo.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Saving pictures to the user's folders and decoding them at a reduced size.
 */
public class ImageUtil {

	/**
	 * Downloads the picture at url into the logged-in user's photo folder as
	 * &lt;millis&gt;.&lt;png|jpg|jpeg&gt; (png when the URL names no picture type). Status 0 saved,
	 * 1 the file could not be written (or no user is logged in), 2 the server answered 404,
	 * 3 the download failed. Runs on a worker thread.
	 */
	public static DownPictureState savePicture(String url, Context ctx) {
		DownPictureState state = new DownPictureState();
		byte[] data;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts are in milliseconds: 10 seconds to connect and 20 seconds between reads. A
			// timeout raises an IOException, which gives status 3.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				state.setStatus(2);
				return state;
			}
			// Any other answer that is not 200, e.g. 500, counts as a download failure.
			if (code != HttpURLConnection.HTTP_OK) {
				state.setStatus(3);
				return state;
			}
			data = FileUtil.readBytes(conn.getInputStream());
		} catch (IOException e) {
			state.setStatus(3);
			return state;
		} finally {
			if (conn != null) {
				// disconnect runs on every path, including the early returns for 404 and for other
				// codes.
				conn.disconnect();
			}
		}

		User user = null;
		// Prefers the application object reached through ctx and falls back to the static
		// GApplication.app.
		if (ctx.getApplicationContext() instanceof GApplication) {
			user = ((GApplication) ctx.getApplicationContext()).getCurrentUser();
		} else if (GApplication.app != null) {
			user = GApplication.app.getCurrentUser();
		}
		if (user == null) {
			// Without a logged-in user there is no folder to write to, so the downloaded bytes are
			// dropped with status 1.
			state.setStatus(1);
			return state;
		}
		// The name is the current time in milliseconds plus the picture type, e.g.
		// "1457140020000.jpg".
		String fileName = System.currentTimeMillis() + getPictureType(url);
		File file = new File(CommonUtils.getPhotoPath(user.getUserID()), fileName);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			state.setStatus(1);
			return state;
		}
		state.setStatus(0);
		state.setFileName(fileName);
		return state;
	}

	/** ".jpg", ".jpeg" or ".png" after the URL's path; ".png" for any other. */
	private static String getPictureType(String url) {
		String path = url.toLowerCase(Locale.US);
		// The query text is cut off first, so ".../a.JPG?size=2" gives ".jpg".
		int end = path.indexOf('?');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		if (path.endsWith(".jpg")) {
			return ".jpg";
		}
		if (path.endsWith(".jpeg")) {
			return ".jpeg";
		}
		return ".png";
	}

	/** Writes bmp as PNG into the user's thumbnail folder; false when it could not be written. */
	public static boolean savePicture(Bitmap bmp, String fileName, String userId) {
		// fileName is appended directly because the thumbnail path already ends in "/".
		return savePng(bmp, new File(CommonUtils.getDownVideoThumbnailPath(userId) + fileName));
	}

	/** Writes bmp as PNG to file; false when it could not be written. */
	public static boolean savePng(Bitmap bmp, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value 100 has no effect; the method returns
				// compress's own success flag.
				return bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Decodes the picture sampled down by a power of two while it stays at least width x height.
	 */
	public static Bitmap decodeBitmap(String path, int width, int height) {
		BitmapFactory.Options options = readSize(path);
		int sample = 1;
		// Worked example: a 4000x3000 file asked for at 1000x700 doubles the sample to 2 and then
		// to 4. It stops there because 4000/8 is 500, below 1000, so it decodes at 1000x750. An
		// unreadable file leaves both bounds at -1, so sample stays 1 and decode returns null.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return decode(path, sample);
	}

	/**
	 * Decodes the picture sampled down by a power of two until it fits in maxWidth x maxHeight.
	 */
	public static Bitmap getBitMapInfo(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = readSize(path);
		int sample = 1;
		// A maximum of 0 or less means no limit on that side. Worked example: 4000x3000 into
		// 1080x0 doubles to 2 and then to 4, because 4000/2 is 2000 and 4000/4 is 1000, which
		// fits.
		while ((maxWidth > 0 && options.outWidth / sample > maxWidth)
				|| (maxHeight > 0 && options.outHeight / sample > maxHeight)) {
			sample *= 2;
		}
		return decode(path, sample);
	}

	private static BitmapFactory.Options readSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inJustDecodeBounds fills outWidth and outHeight without allocating any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options;
	}

	private static Bitmap decode(String path, int sample) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// BitmapFactory rounds inSampleSize down to a power of two, and both callers already pass
		// one.
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Draws the view into a PNG file in the app's cache folder and gives the file's path; "" when
	 * that fails.
	 */
	public static String ViewToImage(View v) {
		try {
			int width = v.getWidth();
			int height = v.getHeight();
			if (width <= 0 || height <= 0) {
				// A view that has not been laid out yet is measured without bounds and laid out at
				// its wanted size, so it can still be drawn.
				v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				width = v.getMeasuredWidth();
				height = v.getMeasuredHeight();
				v.layout(0, 0, width, height);
			}
			if (width <= 0 || height <= 0) {
				return "";
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(bitmap));
			Context ctx = v.getContext();
			// Falls back to the internal cache folder when external storage is not available.
			File dir = ctx.getExternalCacheDir();
			if (dir == null) {
				dir = ctx.getCacheDir();
			}
			File file = new File(dir, System.currentTimeMillis() + ".png");
			OutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			// The bitmap's memory is freed once it has been written; the caller gets only the
			// path.
			bitmap.recycle();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return "";
		}
	}
}
