/*
 * Parses and formats dates with a new SimpleDateFormat on every call, so no formatter state is
 * shared between threads. Text that does not parse becomes an IllegalArgumentException that
 * carries that text.
 */
package com.evvelin.codec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as "yyyy-MM-dd HH:mm:ss" text, in the default time zone.
 */
public class DateUtil {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static Date convert(String date) {
		try {
			return new SimpleDateFormat(PATTERN).parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}

	public static String convert(Date date) {
		return convert(date, PATTERN);
	}

	public static String convert(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

}
