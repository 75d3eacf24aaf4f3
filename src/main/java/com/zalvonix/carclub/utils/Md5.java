/*
 * Hashes a string's UTF-8 bytes with MD5 and writes each digest byte as two hex characters, high
 * nibble first. Null input gives null.
 */
package com.zalvonix.carclub.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 字符串(UTF-8)的MD5值, 32位小写十六进制
	 */
	public static String encode(String str) {
		if (str == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The mask is needed because bytes are signed: 0xAB is -85, -85 >> 4 is -6, and -6
				// & 0x0f is 10, giving 'a'; 0xAB & 0x0f is 11, giving 'b'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
