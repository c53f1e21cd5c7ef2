// Stand-in for com.baidu.location.UrlConfig of the Baidu location SDK: only the member
// PostRequestThread uses.
package com.baidu.location;

/**
 * Address of the location server.
 */
class UrlConfig {
	/** Nothing in the app sets it: PostRequestThread, its only reader, is never started. */
	static String url;

	static String getUrl() {
		return url;
	}
}
