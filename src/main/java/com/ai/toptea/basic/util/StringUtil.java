/*
 * Null-safe emptiness test for strings; a string of only whitespace does not count as empty.
 */
package com.ai.toptea.basic.util;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || "".equals(s);
	}
}
