/*
 * Runs one piece of work on a named background thread and hands its result to the main thread. The
 * main-looper handler is created in start, so the callback lands on the main thread whichever
 * thread calls start.
 */
package com.veldanix.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs an {@link IRunThread} on a worker thread and hands its result to an {@link IThreadResult}
 * on the main thread.
 */
public class CBaseThread {
	private IRunThread runThread;
	private IThreadResult threadResult;
	private String name;

	/**
	 * @param what not used (every caller passes 0)
	 * @param name the worker thread's name
	 */
	public CBaseThread(IRunThread runThread, IThreadResult threadResult, int what, String name) {
		this.runThread = runThread;
		this.threadResult = threadResult;
		this.name = name;
	}

	/**
	 * Starts the worker. An exception in RunMethod is logged and the result is then null.
	 */
	public void start() {
		final Handler handler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null if RunMethod throws, so handleResult is still called, with null.
				Object result = null;
				try {
					result = runThread.RunMethod();
				} catch (Exception e) {
					LogMgr.ex(name, e);
				}
				final Object value = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						threadResult.handleResult(value);
					}
				});
			}
		}, name);
		thread.start();
	}
}
