/*
 * Static, stateless text helpers: blank checks, time and elapsed-time formatting, IPv4 conversion,
 * file names from paths and two string resources. Every date formatter is built fresh in the call
 * that uses it.
 */
package com.veldanix.utils;

import android.content.Context;

import com.veldanix.dingxinmopaipai.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getStrInfo(Context ctx, int id) {
		return ctx.getString(id);
	}

	/** True when str holds text other than blanks. */
	public static boolean hasText(String str) {
		return str != null && str.trim().length() > 0;
	}

	/** A time in milliseconds as "yyyy-MM-dd HH:mm:ss". */
	public static String getTimeFormat(long time) {
		// A new SimpleDateFormat per call, since that class is not thread-safe; it uses the
		// default locale and time zone.
		return new SimpleDateFormat(TIME_FORMAT).format(new Date(time));
	}

	/**
	 * The time in a file name made of milliseconds ("1458293320669.png", or the bare number) as
	 * "yyyy-MM-dd HH:mm:ss"; "" when the name is not such a number.
	 */
	public static String getTimeFormat(String fileName) {
		if (fileName == null) {
			return "";
		}
		String name = fileName;
		// Only the last dot is cut, so "1458293320669.png" parses as 1458293320669, while
		// "a.1.png" leaves "a.1", fails to parse and gives "".
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			name = name.substring(0, dot);
		}
		try {
			return getTimeFormat(Long.parseLong(name.trim()));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** The camera's "yyyyMMddHHmmss" as "yyyy-MM-dd HH:mm:ss". */
	public static String changeTime(String time) throws ParseException {
		SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss");
		// Non-lenient parsing throws ParseException for out-of-range fields such as month 13
		// instead of rolling them over.
		in.setLenient(false);
		return new SimpleDateFormat(TIME_FORMAT).format(in.parse(time));
	}

	/** An elapsed time as "mm:ss", or "h:mm:ss" from one hour on. */
	public static String getComputerTime(long time) {
		// Example: 3725000 ms is 3725 s, so 1 h, 2 min, 5 s gives "1:02:05"; 65000 ms gives
		// "01:05".
		long seconds = time / 1000;
		long hours = seconds / 3600;
		long minutes = (seconds % 3600) / 60;
		long secs = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, secs);
	}

	/** An IPv4 address as Android's DhcpInfo holds it (first byte lowest) to "a.b.c.d". */
	public static String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
				+ ((ip >> 24) & 0xFF);
	}

	/** The last part of a path, extension included; "" for null. */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		// Without a slash lastIndexOf returns -1, so the whole path comes back.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The hint to connect the phone to the camera's Wi-Fi. */
	public static String getTipInfo(Context ctx) {
		return ctx.getString(R.string.connection_tip);
	}
}
