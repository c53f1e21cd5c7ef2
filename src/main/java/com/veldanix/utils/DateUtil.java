/*
 * Parses and formats dates with a new SimpleDateFormat on every call, using the default locale and
 * time zone. It also shifts dates by a Calendar field.
 */
package com.veldanix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Parses leniently, so unpadded text such as "2016-3-5 9:7:00" is read; null when the text
	 * cannot be parsed.
	 */
	public static Date getDateByFormat(String strDate, String format) {
		if (strDate == null) {
			return null;
		}
		try {
			// A new formatter is made on every call because SimpleDateFormat keeps parse state and
			// must not be shared between threads.
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			sdf.setLenient(true);
			return sdf.parse(strDate);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getStringByFormat(Date date, String format) {
		// A null date throws here; unlike getDateByFormat, this method has no null check.
		return new SimpleDateFormat(format).format(date);
	}

	/** date moved by amount units of the Calendar field (e.g. Calendar.HOUR_OF_DAY, -2). */
	public static Date getDateByOffset(Date date, int calendarField, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// add carries into larger fields, e.g. 01:30 with HOUR_OF_DAY and -2 gives 23:30 of the
		// day before.
		c.add(calendarField, amount);
		return c.getTime();
	}
}
