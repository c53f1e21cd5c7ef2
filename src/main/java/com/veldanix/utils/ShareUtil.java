/*
 * Sends a local picture or video to another app through the system chooser; the two public methods
 * differ only in the MIME type they pass to share.
 */
package com.veldanix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares a local file with another app (ACTION_SEND through the system chooser).
 */
public class ShareUtil {

	public static void sharePicture(String path, Context ctx) {
		share(path, "image/*", ctx);
	}

	public static void shareVideo(String path, Context ctx) {
		share(path, "video/*", ctx);
	}

	private static void share(String path, String type, Context ctx) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		Intent chooser = Intent.createChooser(intent, null);
		// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start the chooser.
		if (!(ctx instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(chooser);
	}
}
