package com.velrito.common.efunfunsdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/ECB/PKCS5Padding keyed by the first 8 bytes of the key (zero-padded when shorter); the
 * output is lower-case hex. The server knows DEFAULT_KEY, with which new passwords travel.
 */
public class EncryptionDecryption {

	private static final String DEFAULT_KEY = "VelritoK";

	private final Cipher encryptCipher;

	public EncryptionDecryption() throws Exception {
		this(DEFAULT_KEY);
	}

	public EncryptionDecryption(String key) throws Exception {
		byte[] keyBytes = new byte[8];
		byte[] given = key.getBytes("UTF-8");
		System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));
		encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
	}

	public String encrypt(String str) throws Exception {
		return HmacShaUtil.toHex(encryptCipher.doFinal(str.getBytes("UTF-8")));
	}
}
