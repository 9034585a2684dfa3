package com.velrito.common.efunfunsdk.util;

public class StringUtil {

	/**
	 * True for null, "" and a string of blanks only.
	 */
	public static boolean isEmptyString(String str) {
		return str == null || "".equals(str.trim());
	}
}
