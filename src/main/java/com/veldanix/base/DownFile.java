/*
 * Downloads the update APK on a worker thread while the update dialog shows its progress. The
 * dialog's views are updated only from onPreExecute, onProgressUpdate and onPostExecute, which
 * AsyncTask runs on the main thread. Two ways stop the loop: cancelDown, or AsyncTask's own
 * cancel. On a whole download the dialog is dismissed and the package installer is opened on the
 * saved file. On failure the dialog stays open showing "download failed".
 */
package com.veldanix.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldanix.dingxinmopaipai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads the new APK to external storage, showing progress, size and speed in the update
 * dialog, then closes the dialog and opens the installer.
 */
public class DownFile extends AsyncTask<Void, Long, Boolean> {
	/**
	 * Connect and read timeout in milliseconds.
	 */
	private static final int TIMEOUT = 12000;
	private Context ctx;
	private String downloadUrl;
	private String latestVersion;
	private AlertDialog dialog;
	private ProgressBar pb;
	private TextView tv_tipInfo;
	private TextView tv_down_speed;
	private TextView tv_package;
	/**
	 * Set on the worker thread and read again in onPostExecute to open the installer.
	 */
	private File apkFile;
	/**
	 * Volatile because cancelDown runs on the UI thread while the worker loop reads it.
	 */
	private volatile boolean isCancel;

	/**
	 * @param ctx an application context (the installer is started as a new task)
	 */
	public DownFile(Context ctx, String downloadUrl, String latestVersion, AlertDialog dialog,
			ProgressBar pb, TextView tv_tipInfo, TextView tv_down_speed, TextView tv_package) {
		this.ctx = ctx;
		this.downloadUrl = downloadUrl;
		this.latestVersion = latestVersion;
		this.dialog = dialog;
		this.pb = pb;
		this.tv_tipInfo = tv_tipInfo;
		this.tv_down_speed = tv_down_speed;
		this.tv_package = tv_package;
	}

	@Override
	protected void onPreExecute() {
		pb.setMax(100);
		pb.setProgress(0);
		tv_tipInfo.setText(ctx.getString(R.string.waiting_download));
	}

	/**
	 * Writes the APK to {@code <external storage>/mopaipai/apk/mopaipai_<version>.apk}; true when
	 * it was received whole. A cancelled download removes the partial file.
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "mopaipai/apk");
			// The mkdirs result is ignored; if the folder still does not exist, FileOutputStream
			// throws and the download returns false.
			dir.mkdirs();
			apkFile = new File(dir, "mopaipai_" + latestVersion + ".apk");
			conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// On a non-200 reply nothing is written and no file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// getContentLength returns -1 when the server sends no length; the progress display
			// and the final check both handle that case.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[8192];
			long received = 0;
			long start = SystemClock.elapsedRealtime();
			long lastPublish = 0;
			int n;
			// Both stop flags are checked before each read, so a cancel takes effect within one
			// buffer.
			while (!isCancel && !isCancelled() && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				received += n;
				long now = SystemClock.elapsedRealtime();
				// Progress is published at most every 200 ms; lastPublish starts at 0, so the
				// first buffer is always reported.
				if (now - lastPublish >= 200) {
					lastPublish = now;
					// Bytes per second: e.g. 2,000,000 bytes after 4000 ms gives 500,000, shown as
					// 488 KB/s; the divisor is at least 1, so a read within the first millisecond
					// cannot divide by zero.
					publishProgress(received, total, received * 1000 / Math.max(now - start, 1));
				}
			}
			if (isCancel || isCancelled()) {
				// The stream is closed first and out is set to null so the finally block does not
				// close it a second time; then the partial file is deleted.
				out.close();
				out = null;
				apkFile.delete();
				return false;
			}
			long now = SystemClock.elapsedRealtime();
			// A final report so the last values reach the dialog even when the last 200 ms window
			// was not published.
			publishProgress(received, total, received * 1000 / Math.max(now - start, 1));
			// With an unknown length, any finished stream counts as whole; otherwise a short read
			// (e.g. 9,000,000 of 10,000,000 bytes) returns false.
			return total <= 0 || received == total;
		} catch (Exception e) {
			LogMgr.ex("DownFile", e);
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				LogMgr.ex("DownFile", e);
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * values: bytes received, total bytes (-1 when unknown), speed in bytes per second.
	 */
	@Override
	protected void onProgressUpdate(Long... values) {
		long received = values[0];
		long total = values[1];
		// With a known length, e.g. 5,242,880 of 10,485,760 bytes, this shows 50% and
		// "5.00M/10.00M"; with an unknown length only the received size is shown.
		if (total > 0) {
			int percent = (int) (received * 100 / total);
			pb.setProgress(percent);
			tv_tipInfo.setText(ctx.getString(R.string.have_downloaded) + percent + "%");
			tv_package.setText(ctx.getString(R.string.packageinfo) + toMB(received) + "/" + toMB(total));
		} else {
			tv_package.setText(ctx.getString(R.string.packageinfo) + toMB(received));
		}
		tv_down_speed.setText(ctx.getString(R.string.current_speed) + (values[2] / 1024) + "KB/s");
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// After AsyncTask's own cancel this method is not called at all, but after cancelDown it
		// is, with false.
		if (result) {
			dialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			// Needed because ctx can be an application context, which can only start an activity
			// in a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		} else {
			tv_tipInfo.setText(ctx.getString(R.string.download_failed));
		}
	}

	/**
	 * Stops the download; the partial file is deleted.
	 */
	public void cancelDown() {
		// Only sets the flag; the worker sees it at its next loop check, deletes the file and
		// returns false.
		isCancel = true;
	}

	private static String toMB(long bytes) {
		// Divides by 1,048,576, so 1 MB here means 1024 × 1024 bytes.
		return String.format(Locale.US, "%.2fM", bytes / 1048576f);
	}
}
