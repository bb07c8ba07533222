/*
 * Turns a string into a fixed-length digest text by hashing its UTF-8 bytes with MD5 and
 * Base64-encoding the 16-byte result into 24 characters on one line.
 */
package com.dalvotor.sys.common;

import android.util.Base64;

import java.security.MessageDigest;

public final class EncryptionUtil {

	private static final String CHARSET = "UTF-8";
	private static final String ALGORITHM_MD5 = "MD5";

	// MD5 摘要后 Base64 编码，失败时返回原字符串
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance(ALGORITHM_MD5);
			return Base64.encodeToString(md.digest(str.getBytes(CHARSET)), Base64.NO_WRAP);
		} catch (Exception e) {
			return str;
		}
	}
}
