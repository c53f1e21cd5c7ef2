/*
 * On the boot action named in BaseUtil or on the custom alarm action, schedules a repeating
 * wake-up alarm that broadcasts com.veldanix.mopaipai.business every ten minutes. Other actions, a
 * null intent and exceptions do nothing.
 */
package com.veldanix.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.veldanix.utils.BaseUtil;

public class BootReceiver extends BroadcastReceiver {
	private String TAG = "BootReceiver";
	private AlarmManager am;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		Log.i(TAG, "start");
		if (intent != null) {
			String action;
			try {
				action = intent.getAction();
				if (action != null && (action.equals(BaseUtil.strBoot) || action.equals("com.veldanix.mopaipai.alarm"))) {
					if (am == null) {
						setAlarmTime(ctx, 1000L);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private void setAlarmTime(Context context, long timeInMillis) {
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.veldanix.mopaipai.business");
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this
		// action, so scheduling again leaves one alarm rather than two.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		/* 10 min */
		 int inteval = 10*60*1000;
		 // RTC_WAKEUP reads the start time as wall-clock milliseconds since the epoch, so 1000L
		 // lies in the past and the first broadcast fires at once, with repeats every 600000 ms.
		 am.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, inteval,
		 sender);
	}
}
