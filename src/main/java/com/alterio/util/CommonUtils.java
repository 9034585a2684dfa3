/*
 * Tests whether a string holds anything besides whitespace, with null counting as empty.
 */
package com.alterio.util;

public class CommonUtils {

	public static boolean isNotEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}
}
