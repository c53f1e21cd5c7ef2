/*
 * Performs one GET to a camera URL on a background thread, starting as soon as it is constructed,
 * and hands the body to a callback on the main thread. An optional loading dialog covers the
 * request and is closed just before the callback runs. Failures are not reported separately: they
 * arrive as an empty strResult. The static open method is also used by the video download and the
 * live-stream reader.
 */
package com.veldanix.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.veldanix.pojo.ResponseInfo2;
import com.veldanix.utils.FileUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Sends one GET to the camera's param.cgi interface (HTTP Basic auth) as soon as it is constructed
 * and calls back on the main thread with the reply body.
 */
public class RequestHttpUtils {
	private static final int TIMEOUT = 12000;
	private CallBackInfo callBack;
	private String url;
	private String userName;
	private String password;
	private CustomProgressDialog dialog;

	/**
	 * Same as the seven-argument form with isLoading true.
	 */
	public RequestHttpUtils(Context ctx, CallBackInfo callBack, ArrayList<NameValuePair> params,
			String url, String userName, String password) {
		// Shows the loading dialog by default.
		this(ctx, callBack, params, url, userName, password, true);
	}

	/**
	 * @param params extra query parameters appended to url (callers pass an empty list)
	 * @param isLoading show a loading dialog while the request runs (only when ctx is an Activity)
	 */
	public RequestHttpUtils(Context ctx, CallBackInfo callBack, ArrayList<NameValuePair> params,
			String url, String userName, String password, boolean isLoading) {
		this.callBack = callBack;
		this.userName = userName;
		this.password = password;
		this.url = url;
		// Parameters are added with "?" or, if the URL already has a query, "&", e.g. "a.cgi?x=1"
		// plus y=2 gives "a.cgi?x=1&y=2".
		if (params != null && params.size() > 0) {
			this.url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
		}
		if (isLoading) {
			dialog = new CustomProgressDialog();
			// Creating and showing a dialog needs a looper thread, so this constructor is meant to
			// be called on the main thread.
			dialog.show(ctx);
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final ResponseInfo2 info = new ResponseInfo2();
				info.setStrResult(request());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							// The dialog is closed before the callback runs, so a callback that
							// opens its own dialog is not covered by the spinner.
							dialog.close();
						}
						RequestHttpUtils.this.callBack.responseResult(info);
					}
				});
			}
		}, "RequestHttp");
		thread.start();
	}

	/**
	 * Runs the GET; returns the body read as UTF-8, or "" on any failure or a status other than 200.
	 */
	private String request() {
		HttpURLConnection conn = null;
		try {
			conn = open(url, TIMEOUT, userName, password);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// A non-200 reply is treated like a failure, so the caller cannot tell it apart
				// from an empty body.
				return "";
			}
			return new String(FileUtil.readBytes(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			LogMgr.ex("RequestHttpUtils", e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Opens url with the given connect and read timeout and, when user is not empty, HTTP Basic
	 * auth as user:password.
	 */
	public static HttpURLConnection open(String url, int timeout, String user, String password) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		// An empty or null user sends no Authorization header; a null password counts as empty,
		// e.g. user "u" with no password sends the token "u:".
		if (user != null && user.length() > 0) {
			String token = user + ":" + (password == null ? "" : password);
			conn.setRequestProperty("Authorization",
					"Basic " + Base64.encodeToString(token.getBytes("UTF-8"), Base64.NO_WRAP));
		}
		return conn;
	}

	/**
	 * Receives the reply on the main thread; never null (strResult "" on failure).
	 */
	public interface CallBackInfo {
		/**
		 * Called on the main thread with a non-null object.
		 */
		void responseResult(ResponseInfo2 obj);
	}
}
