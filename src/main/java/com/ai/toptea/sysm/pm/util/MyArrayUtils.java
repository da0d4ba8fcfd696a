/*
 * Static converters from String arrays to epoch-millisecond times or Doubles, and from one String
 * to a Date.
 */
package com.ai.toptea.sysm.pm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyArrayUtils {

	public static long[] toTime(String[] values, String pattern) throws ParseException {
		long[] times = new long[values.length];
		for (int i = 0; i < values.length; i++) {
			times[i] = toDate(values[i], pattern).getTime();
		}
		return times;
	}

	public static Date toDate(String value, String pattern) throws ParseException {
		// Each call makes a new SimpleDateFormat, because that class holds mutable parse state;
		// text that does not parse throws ParseException.
		return new SimpleDateFormat(pattern).parse(value);
	}

	/**
	 * 空值转为null
	 */
	public static Double[] toDouble(String[] values) {
		Double[] doubles = new Double[values.length];
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null && values[i].trim().length() > 0) {
				// Non-numeric text throws NumberFormatException.
				doubles[i] = Double.valueOf(values[i]);
			}
		}
		return doubles;
	}
}
