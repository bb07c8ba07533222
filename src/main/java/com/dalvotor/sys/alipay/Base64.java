package com.dalvotor.sys.alipay;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding, no line breaks).
 */
public final class Base64 {

	private Base64() {
	}

	/**
	 * Encodes the bytes, e.g. "abc".getBytes() gives "YWJj". Null gives null.
	 */
	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
