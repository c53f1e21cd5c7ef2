/*
 * Stores boolean flags in the app's private "mopaipai" preferences file.
 */
package com.veldanix.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small wrapper over the app's SharedPreferences file.
 */
public class BaseSharedPreferences {
	private static final String NAME = "mopaipai";
	private SharedPreferences preferences;

	public BaseSharedPreferences(Context ctx) {
		preferences = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void saveBoolean(String key, boolean value) {
		// commit writes synchronously on the calling thread, so the value is on disk before this
		// returns.
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}
}
