/*
 * Turns fixed camera queries into http URLs aimed at the Wi-Fi gateway and fetches their
 * plain-text replies. Each public builder passes a query to configUrl, which goes through
 * cameraUrl to read the DHCP gateway; a null result means there is no gateway to aim at. Replies
 * come from the blocking sendRequest, called either from a background thread or through
 * SendRequest, whose onPostExecute callers override to get the reply on the UI thread.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.veldanix.base.LogMgr;
import com.veldanix.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the camera's Config.cgi command URLs and sends them. The camera is the access point, so it
 * is addressed at the Wi-Fi DHCP gateway; every builder returns null when there is no gateway.
 */
public class CameraCommand {
	private static final String TAG = "CameraCommand";
	/** Connect and read timeout, ms. */
	private static final int TIMEOUT = 5000;

	/**
	 * http://&lt;gateway&gt;/cgi-bin/Config.cgi?&lt;query&gt;, or null when the Wi-Fi has no DHCP
	 * gateway.
	 */
	private static URL configUrl(Context c, String query) {
		return cameraUrl(c, "/cgi-bin/Config.cgi?" + query);
	}

	/** The camera's MJPEG live stream, as GetRTPS_AV1 opens it, or null without a gateway. */
	public static URL liveMjpegUrl(Context c) {
		return cameraUrl(c, "/cgi-bin/liveMJPEG");
	}

	/** http://&lt;gateway&gt;&lt;path&gt;, or null when the Wi-Fi has no DHCP gateway. */
	private static URL cameraUrl(Context c, String path) {
		// The gateway is read on every call, so each URL targets the network the phone is on at
		// that moment.
		WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		if (dhcpInfo == null || dhcpInfo.gateway == 0) {
			return null;
		}
		try {
			return new URL("http://" + StringUtils.intToIp(dhcpInfo.gateway) + path);
		} catch (MalformedURLException e) {
			LogMgr.ex(TAG, e);
			return null;
		}
	}

	private static String encode(String value) {
		try {
			// UTF-8 is a charset every Java platform must support, so the catch is not expected to
			// run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Asks whether the RTSP av1 preview is on. */
	public static URL commandQueryAV1Url(Context c) {
		return configUrl(c, "action=get&property=Camera.Preview.RTSP.av1");
	}

	/** Takes a still picture on the camera's card. */
	public static URL commandCameraSnapshotUrl(Context c) {
		return configUrl(c, "action=set&property=Video&value=capture");
	}

	/** Starts or stops the camera's own recording. */
	public static URL commandCameraRecordUrl(Context c) {
		return configUrl(c, "action=set&property=Video&value=record");
	}

	/** Reads the recording status and mode. */
	public static URL commandRecordStatusUrl(Context c) {
		return configUrl(c, "action=get&property=Camera.Preview.MJPEG.status.*");
	}

	/** Reads the camera clock. */
	public static URL commandTimeStampUrl(Context c) {
		return configUrl(c, "action=get&property=Camera.Preview.MJPEG.TimeStamp.*");
	}

	/** Sets the camera clock to the phone's local time; builds the URL only (UI thread). */
	public static URL commandCameraTimeSettingsUrl(Context c) {
		// Locale.US keeps the digits ASCII whatever the phone's locale; each '$' is a literal
		// separator in the pattern, which encode turns into %24.
		String now = new SimpleDateFormat("yyyy$MM$dd$HH$mm$ss", Locale.US).format(new Date());
		return configUrl(c, "action=set&property=TimeSettings&value=" + encode(now));
	}

	/** Reads the camera's Wi-Fi name and key (Net.WIFI_AP.SSID and Net.WIFI_AP.CryptoKey). */
	public static URL commandQueryWifiInfoUrl(Context c) {
		return configUrl(c, "action=get&property=Net.WIFI_AP.*");
	}

	/** Sets the camera's Wi-Fi name and key. */
	public static URL commandUpdateWifiInfoUrl(Context c, String ssid, String key) {
		// Both pairs go in one request; encode keeps characters such as '&', '=' or spaces in the
		// name or key from breaking the query.
		return configUrl(c, "action=set&property=Net.WIFI_AP.SSID&value=" + encode(ssid)
				+ "&property=Net.WIFI_AP.CryptoKey&value=" + encode(key));
	}

	/** Makes the camera apply its Wi-Fi settings again. */
	public static URL commandReactivateNetworkUrl(Context c) {
		return configUrl(c, "action=set&property=Net.Dev&value=1");
	}

	/**
	 * Blocking GET. Returns the reply's lines joined by "\n" (no trailing "\n"), or null when the
	 * status is not 200 or anything fails.
	 */
	public static String sendRequest(URL url) {
		HttpURLConnection conn = null;
		try {
			// A null url fails here with an exception that the catch turns into null, like any
			// other failure.
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Timeout exceptions land in the catch, so a camera that stops answering yields null
			// instead of blocking indefinitely.
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder reply = new StringBuilder();
			String line = reader.readLine();
			while (line != null) {
				reply.append(line);
				line = reader.readLine();
				if (line != null) {
					reply.append('\n');
				}
			}
			reader.close();
			return reply.toString();
		} catch (Exception e) {
			LogMgr.ex(TAG, e);
			return null;
		} finally {
			if (conn != null) {
				// disconnect runs on every path, including the early non-200 return.
				conn.disconnect();
			}
		}
	}

	/**
	 * Sends one command URL off the UI thread; the result is the reply of sendRequest.
	 */
	public static class SendRequest extends AsyncTask<URL, Integer, String> {
		@Override
		protected String doInBackground(URL... params) {
			// Only the first URL given to execute is sent; any further ones are ignored.
			return sendRequest(params[0]);
		}
	}
}
