/*
 * Logs uncaught exceptions and then forwards them to the default handler captured when the single
 * instance was created. getInstance creates that instance on its first call only, so the handler
 * it captures is whichever default was set at that moment. This class never installs itself as the
 * default.
 */
package com.veldanix.base;

import android.content.Context;
import android.util.Log;

/**
 * Process-wide handler for uncaught exceptions: logs the exception, then hands it on to the
 * handler that was the default before this one was created.
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "MyExceptionHandler";
	private static MyExceptionHandler instance;
	private Thread.UncaughtExceptionHandler previous;

	private MyExceptionHandler() {
		// Captured once; a handler set as default afterwards is not forwarded to.
		previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static synchronized MyExceptionHandler getInstance(Context ctx) {
		if (instance == null) {
			instance = new MyExceptionHandler();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		// The check against this keeps the handler from forwarding to itself.
		if (previous != null && previous != this) {
			previous.uncaughtException(thread, ex);
		}
	}
}
