/*
 * Registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS and turns the broadcast's reason extra into
 * listener calls. A reason of "homekey" calls onHomeBtnPress and "recentapps" calls
 * onHomeBtnLongPress. The registered flag makes repeated start and stop calls harmless: the
 * receiver is registered at most once and never unregistered twice. The listener can be set before
 * or after start; broadcasts that arrive while it is null are dropped.
 */
package com.veldanix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports presses of the Home key (and the recent-apps key) through the system's close-dialogs
 * broadcast, between {@link #start()} and {@link #stop()}.
 */
public class HomeListener {
	private static final String SYSTEM_REASON = "reason";
	private static final String SYSTEM_HOME_KEY = "homekey";
	private static final String SYSTEM_RECENT_APPS = "recentapps";

	private Context ctx;
	private OnHomeBtnPressLitener listener;
	private boolean registered;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action is ignored, and so is any other reason, including a missing one.
			if (listener == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
				return;
			}
			String reason = intent.getStringExtra(SYSTEM_REASON);
			if (SYSTEM_HOME_KEY.equals(reason)) {
				listener.onHomeBtnPress();
			} else if (SYSTEM_RECENT_APPS.equals(reason)) {
				listener.onHomeBtnLongPress();
			}
		}
	};

	/**
	 * ctx is used both to register and to unregister, so stop must be called on this same object
	 * before that context goes away.
	 */
	public HomeListener(Context ctx) {
		this.ctx = ctx;
	}

	public void setOnHomeBtnPressListener(OnHomeBtnPressLitener listener) {
		this.listener = listener;
	}

	/**
	 * Starts listening; does nothing when already started.
	 */
	public void start() {
		if (!registered) {
			ctx.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			registered = true;
		}
	}

	/**
	 * Stops listening; does nothing when not started.
	 */
	public void stop() {
		if (registered) {
			ctx.unregisterReceiver(receiver);
			registered = false;
		}
	}

	public interface OnHomeBtnPressLitener {
		void onHomeBtnPress();

		void onHomeBtnLongPress();
	}
}
