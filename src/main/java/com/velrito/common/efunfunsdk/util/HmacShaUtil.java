/*
 * Produces keyed HMAC-SHA1 digests as hex text, and its hex encoder is also used by the package's
 * MD5 and DES helpers.
 */
package com.velrito.common.efunfunsdk.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacShaUtil {

	/**
	 * Lower-case hex HmacSHA1 of data (UTF-8) under key.
	 */
	public static String getSignature(String data, String key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		return toHex(mac.doFinal(data.getBytes("UTF-8")));
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte becomes exactly two digits, high nibble first. Masking with 0xf removes
			// sign extension, so byte -1 gives "ff".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
