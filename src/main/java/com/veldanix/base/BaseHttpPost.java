/*
 * Sends a form POST to the server named in the manifest and turns the reply into a ResponseInfo.
 * Every outcome, success or failure, comes back as a ResponseInfo with a status and message, never
 * as an exception.
 */
package com.veldanix.base;

import android.content.Context;
import android.content.pm.PackageManager;

import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.GPSInfo;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.utils.FileUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Posts a form to the app's server and reads the JSON envelope it answers with.
 */
public class BaseHttpPost {
	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 12000;

	/**
	 * Posts params (form-encoded, UTF-8) to {@code <server_url><svcName>}, server_url being the
	 * manifest meta-data of that name. Never throws: a connect or read timeout gives status
	 * "Timeout", an HTTP status other than 200 "Error", any other failure (including a reply that
	 * is not an envelope) "systemError".
	 *
	 * @param isGPS on Success, also sets obj to the GPSInfo parsed from Result
	 */
	public ResponseInfo postExecute(Context ctx, String svcName, List<NameValuePair> params, boolean isGPS) {
		ResponseInfo info = new ResponseInfo();
		HttpURLConnection conn = null;
		try {
			// A missing package becomes an IllegalStateException, which the generic catch below
			// turns into "systemError".
			String serverUrl = serverUrl(ctx);
			// The body is encoded before the connection opens, so an encoding failure never opens
			// a socket.
			byte[] body = URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(serverUrl + svcName).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			// The body must be fully written and the stream closed before getResponseCode sends
			// the request and waits.
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// The HTTP code goes into the message, e.g. a 404 reply gives status "Error" and
				// the text "… (HTTP 404)".
				setFailure(info, "Error", ctx.getString(R.string.service_exection) + " (HTTP " + code + ")");
				return info;
			}
			info = new ResponseInfo(new String(FileUtil.readBytes(conn.getInputStream()), "UTF-8"));
			// When parsing leaves no status, the reply is treated as a system error.
			if (info.getStatus() == null) {
				setFailure(info, "systemError", ctx.getString(R.string.system_exection));
			} else if (isGPS && "Success".equals(info.getStatus()) && !"".equals(info.getResult())) {
				info.setObj(new GPSInfo(info.getResult()));
			}
		} catch (SocketTimeoutException e) {
			LogMgr.ex(svcName, e);
			// A fresh ResponseInfo, so nothing from a reply parsed before the failure stays in it.
			info = new ResponseInfo();
			setFailure(info, "Timeout", ctx.getString(R.string.connect_timeout));
		} catch (Exception e) {
			LogMgr.ex(svcName, e);
			info = new ResponseInfo();
			setFailure(info, "systemError", ctx.getString(R.string.system_exection));
		} finally {
			// Runs on every path, including the early return on a non-200 status.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return info;
	}

	/** The server's base URL: the manifest meta-data server_url. */
	public static String serverUrl(Context ctx) {
		try {
			return ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("server_url");
		} catch (PackageManager.NameNotFoundException e) {
			// Can only happen if the app cannot find its own package.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Clears result and obj so a failed reply never carries data into the caller.
	 */
	private static void setFailure(ResponseInfo info, String status, String message) {
		info.setStatus(status);
		info.setMessage(message);
		info.setResult("");
		info.setObj(null);
	}
}
