/*
 * Routes error and debug logging through android.util.Log.
 */
package com.veldanix.base;

import android.util.Log;

/**
 * Static logger used across the app.
 */
public final class LogMgr {

	private LogMgr() {
	}

	/**
	 * Logs an exception with its stack trace.
	 */
	public static void ex(String tag, Exception e) {
		// A null exception is logged with the message "null" and no stack trace.
		Log.e(tag, String.valueOf(e == null ? null : e.getMessage()), e);
	}

	/**
	 * Logs a debug message; a null message is logged as "null".
	 */
	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
