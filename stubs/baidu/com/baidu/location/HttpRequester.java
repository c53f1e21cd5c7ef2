// Stand-in for com.baidu.location.HttpRequester of the Baidu location SDK: only the members
// PostRequestThread uses. Nothing in the app makes a requester.
package com.baidu.location;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.util.List;

/**
 * One form POST to the location server, run by PostRequestThread.
 */
abstract class HttpRequester {
	/** 1 or 4: every other attempt goes through the proxy below. */
	static int proxyMode;
	static String proxyHost;
	static int proxyPort;
	/** Requests failed in a row. */
	static int failCount;

	String requestUrl;
	int retryCount;
	List<NameValuePair> postParams;
	/** The reply's body, or null after a failed request. */
	HttpEntity responseEntity;
	boolean isRunning;

	/** Fills postParams before the first attempt. */
	abstract void prepare();

	abstract void onBeforeRequest();

	/** Called once the request succeeded or ran out of attempts. */
	abstract void notifyResult(boolean success);
}
