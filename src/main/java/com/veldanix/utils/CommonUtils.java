/*
 * Stores the chosen language id in the private "mopaipai" preferences and applies it to Resources
 * by mapping it to a Locale. Every path getter builds <external storage>/mopaipai/<userId>/<name>
 * through getUserDir, creates the folder if it is missing, and returns an absolute path. Only
 * getDownVideoThumbnailPath adds a trailing slash, so callers append a file name to it by plain
 * concatenation.
 */
package com.veldanix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The chosen language (kept in SharedPreferences) and each user's folders under
 * &lt;external storage&gt;/mopaipai/&lt;userId&gt;/: photo, video, download and thumbnail/. Folders
 * are created when asked for.
 */
public class CommonUtils {

	private static final String PREFS_NAME = "mopaipai";
	private static final String KEY_LANGUAGE = "language";

	/**
	 * The chosen language id, "zh", "zh-rTW" or "en"; "" while none has been chosen.
	 */
	public static String getLanaguage(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns "" rather than null when nothing was stored, so callers can test the id with
		// equals.
		return sp.getString(KEY_LANGUAGE, "");
	}

	public static void setAppLanaguage(Context ctx, String id) {
		SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously before it returns, so a read right afterwards sees the new
		// id.
		sp.edit().putString(KEY_LANGUAGE, id).commit();
	}

	/**
	 * Switches the resources to the language id: "zh-rTW" traditional Chinese, "en" English, any
	 * other id simplified Chinese.
	 */
	public static void changeAppLanguage(Resources res, String id) {
		Configuration config = res.getConfiguration();
		if ("zh-rTW".equals(id)) {
			config.locale = Locale.TRADITIONAL_CHINESE;
		} else if ("en".equals(id)) {
			config.locale = Locale.ENGLISH;
		} else {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		}
		// updateConfiguration changes the Resources passed in; strings loaded from them afterwards
		// use the new locale.
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static String getStrInfo(Context ctx, int id) {
		return ctx.getString(id);
	}

	/** Snapshots and remote pictures. */
	public static String getPhotoPath(String userId) {
		return getUserDir(userId, "photo");
	}

	/** Videos recorded from the live view. */
	public static String getVideoPath(String userId) {
		return getUserDir(userId, "video");
	}

	/** Files downloaded from the camera, videos and pictures. */
	public static String getDownVideoPath(String userId) {
		return getUserDir(userId, "download");
	}

	/** Video thumbnails; ends in "/" so that a file name can be appended. */
	public static String getDownVideoThumbnailPath(String userId) {
		return getUserDir(userId, "thumbnail") + "/";
	}

	private static String getUserDir(String userId, String name) {
		// userId goes into the path unchanged; a null id gives a folder named "null" through
		// string concatenation.
		File dir = new File(Environment.getExternalStorageDirectory(), "mopaipai/" + userId + "/" + name);
		if (!dir.exists()) {
			// The result of mkdirs is not checked; the path is returned either way.
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
