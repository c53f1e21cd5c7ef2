/*
 * Shows a non-dismissable-by-touch loading spinner over an activity and closes it on request.
 */
package com.veldanix.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.veldanix.dingxinmopaipai.R;

/**
 * Modal "loading" spinner. Each instance shows and closes its own dialog.
 */
public class CustomProgressDialog {
	private Dialog dialog;

	/**
	 * Shows the spinner. Nothing is shown when ctx is not an Activity or the activity is finishing,
	 * as a dialog needs an activity window.
	 */
	public void show(Context ctx) {
		if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
			return;
		}
		dialog = new Dialog(ctx, R.style.loading_dialog);
		dialog.setContentView(new ProgressBar(ctx));
		// A touch outside does not close it; only close or the back key does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Closes the spinner; safe to call more than once or after the activity has gone.
	 */
	public void close() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// the activity's window is already gone
			}
			// Cleared so a second close does nothing.
			dialog = null;
		}
	}
}
