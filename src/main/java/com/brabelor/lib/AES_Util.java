/*
 * Encrypts strings with AES/ECB/PKCS5Padding and returns the result as Base64 text through
 * Base64Coder. decrypt reverses this, using only the first key.
 */
package com.brabelor.lib;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES_Util {

	/**
	 * The key bytes come from getBytes() with the platform charset. AES accepts only 16, 24 or 32
	 * bytes, and cipher.init throws for any other length.
	 */
	public static String key = "YOUR_AES_KEY_PLACEHOLDER_32BYTES";
	public static String key2 = "YOUR_AUTH_KEY_PLACEHOLDER_32BYTE";

	public static String encrypt(String src) throws Exception {
		return encrypt(src, false);
	}

	public static String encrypt(String src, boolean isAuthkey) throws Exception {
		// A null input returns an empty string instead of throwing.
		if(src == null)
			return "";

		SecretKeySpec skeySpec;
		if (isAuthkey) {
			skeySpec = new SecretKeySpec(key2.getBytes(), "AES");
		} else {
			skeySpec = new SecretKeySpec(key.getBytes(), "AES");
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(src.getBytes());
		return new String(Base64Coder.encode(encrypted));
	}

	/**
	 * Always uses key, never key2, so text encrypted with isAuthkey set to true cannot be
	 * decrypted here.
	 */
	public static String decrypt(String src) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(Base64Coder.decode(src));

		// Decodes the bytes with the platform default charset, mirroring src.getBytes() in
		// encrypt.
		return new String(decrypted);
	}
}
