/*
 * Streams one camera file into the user's download folder on a worker thread, updating the
 * FileNode as it goes. The same node object is both the progress value and the final result, so
 * the callback always sees the node's latest state, percent and byte count. Each failure state
 * deletes the partial file, except -1, where nothing was opened.
 */
package com.veldanix.base;

import android.app.Activity;
import android.os.AsyncTask;

import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.model.FileNode;
import com.veldanix.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

/**
 * Downloads a camera file to the user's download folder (same base name). The node's state is
 * reported to the callback on the main thread: 4 with percent and bytes while it runs, then 1 when
 * done, or a failure: -1 the camera refused (not HTTP 200), 0 a network or file error, 2 the file
 * arrived shorter than announced, 3 timeout, 5 any other error.
 */
public class DownVideoFile extends AsyncTask<Integer, FileNode, FileNode> {
	private static final String TAG = "DownVideoFile";
	/**
	 * Connect and read timeout in milliseconds.
	 */
	private static final int TIMEOUT = 5000;

	private ICallBackResult callBack;
	private String url;
	private FileNode node;
	private String user;
	private String pwd;
	private String userId;

	/** Gets each progress update and the final state of the node. */
	public interface ICallBackResult {
		void responseResult(FileNode obj);
	}

	/**
	 * @param act a screen of the app (its user names the download folder)
	 * @param user HTTP Basic user name, none when empty
	 */
	public DownVideoFile(Activity act, ICallBackResult callBack, String url, FileNode node, String user, String pwd) {
		this.callBack = callBack;
		this.url = url;
		this.node = node;
		this.user = user;
		this.pwd = pwd;
		// The user id is read here on the calling thread; act must be a BaseActivity or the cast
		// throws.
		this.userId = ((BaseActivity) act).getCurrentUser().getUserID();
	}

	@Override
	protected FileNode doInBackground(Integer... params) {
		// Keeps the part after the last "/"; a name with no "/" gives -1 + 1 = 0 and is kept
		// whole.
		String name = node.mName.substring(node.mName.lastIndexOf("/") + 1);
		File target = new File(CommonUtils.getDownVideoPath(userId) + "/" + name);
		HttpURLConnection conn = null;
		try {
			conn = RequestHttpUtils.open(url, TIMEOUT, user, pwd);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				node.setDownState(-1);
				return node;
			}
			long total = conn.getContentLength();
			long received = 0;
			int shownPercent = -1;
			InputStream in = conn.getInputStream();
			// A FileOutputStream that cannot be created throws an IOException, which ends as state
			// 0.
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					received += n;
					node.setDownState(4);
					node.setPackageInfo(received);
					// With an unknown length the percent stays 0 and only the byte count grows.
					node.setPercent(total > 0 ? (double) received / total : 0);
					// One update per whole percent (every buffer when the size is unknown).
					int percent = (int) (node.getPercent() * 100);
					// E.g. a 10 MB file read 8 KB at a time reaches the callback about 101 times
					// instead of about 1280.
					if (percent != shownPercent || total <= 0) {
						shownPercent = percent;
						publishProgress(node);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A known length must match exactly; a short file is deleted and reported as 2.
			if (total > 0 && received != total) {
				target.delete();
				node.setDownState(2);
				return node;
			}
			node.setPercent(1.0);
			node.setDownState(1);
		} catch (SocketTimeoutException e) {
			LogMgr.ex(TAG, e);
			target.delete();
			node.setDownState(3);
		} catch (IOException e) {
			LogMgr.ex(TAG, e);
			target.delete();
			node.setDownState(0);
		} catch (Exception e) {
			LogMgr.ex(TAG, e);
			target.delete();
			node.setDownState(5);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return node;
	}

	@Override
	protected void onProgressUpdate(FileNode... values) {
		// Runs on the main thread; values[0] is the node, which the worker may already have
		// changed again.
		callBack.responseResult(values[0]);
	}

	@Override
	protected void onPostExecute(FileNode result) {
		callBack.responseResult(result);
	}
}
