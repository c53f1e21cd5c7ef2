/*
 * For any broadcast that has an action, between 08:00 and 23:59 local time, starts a BackService
 * poll; earlier hours and any thrown exception end silently.
 */
package com.veldanix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {
	private String TAG ="AlarmReceiver";
	@Override
	public void onReceive(Context ctx, Intent intent) {
		try {
			Date date = new Date();
			// The deprecated Date.getHours returns 0 to 23 in the default time zone, so 07:59
			// gives 7 and skips the poll.
			int hour = date.getHours();
			if (hour >= 8) {
				if (intent != null&&intent.getAction()!=null) {
					new BackService(ctx).sendCommand();
				}
			}
		} catch (Exception e) {
		}
	}

	
}
