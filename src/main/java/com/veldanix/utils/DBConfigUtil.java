/*
 * Builds the xUtils DbUtils settings for the app's database file, mopaipai.db, at schema version
 * 1.
 */
package com.veldanix.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * The one local database of the app.
 */
public class DBConfigUtil {

	public static DbUtils.DaoConfig getDaoConfig(Context ctx) {
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(ctx);
		config.setDbName("mopaipai.db");
		config.setDbVersion(1);
		return config;
	}
}
