/*
 * Shows messages in one shared Toast built from the custom_toast layout with the application
 * context. A new message replaces the text of the toast already on screen. Like any Toast, it must
 * be created on a thread that has a Looper.
 */
package com.veldanix.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldanix.dingxinmopaipai.R;

/**
 * A short toast in the app's own layout (custom_toast). One Toast is reused, so a message shown
 * right after another replaces it instead of queueing behind it.
 */
public class CustomToast {

	private static Context toastContext;
	private static Toast toast;
	private static TextView tv_info;

	public static void showCustomToast(Context ctx, String msg) {
		Context appCtx = ctx.getApplicationContext();
		// Built again only if the application object is not the one the toast was made for.
		if (toast == null || toastContext != appCtx) {
			View view = LayoutInflater.from(appCtx).inflate(R.layout.custom_toast, null);
			tv_info = (TextView) view.findViewById(R.id.tv_info);
			toast = new Toast(appCtx);
			toast.setView(view);
			toast.setDuration(Toast.LENGTH_SHORT);
			toastContext = appCtx;
		}
		// The text view is updated in place, so calling show again refreshes the same toast
		// instead of queueing a new one.
		tv_info.setText(msg);
		toast.show();
	}
}
