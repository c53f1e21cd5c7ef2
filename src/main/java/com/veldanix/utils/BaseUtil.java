/*
 * Small helpers: a short system toast, the name of the boot broadcast action, and the external
 * storage root, which is checked against its mounted state.
 */
package com.veldanix.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

public class BaseUtil {

	/** The broadcast sent when the phone has started. */
	public static final String strBoot = "android.intent.action.BOOT_COMPLETED";

	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/** The external storage root, or null when none is mounted. */
	public static String getSdcardDir() {
		// Only the fully mounted state counts; read-only or unmounted storage gives null.
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
