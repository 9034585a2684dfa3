package com.velrito.common.efunfunsdk.util;

import android.util.Base64;

/**
 * Standard Base64 without line breaks.
 */
public class VelritoBase64 {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Throws IllegalArgumentException for text that is not Base64.
	 */
	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.NO_WRAP);
	}
}
