package com.dalvotor.sys.util;

/**
 * Null-safe string checks used across the app. "Empty" means null or no characters, "blank"
 * means null or only whitespace.
 */
public class StringUtil {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(CharSequence str) {
		if (str == null) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(CharSequence str) {
		return !isBlank(str);
	}

	/**
	 * Two nulls are equal; null and a string are not.
	 */
	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	public static boolean equalsIgnoreCase(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
	}

	/**
	 * False when either argument is null.
	 */
	public static boolean contains(String str, String searchStr) {
		if (str == null || searchStr == null) {
			return false;
		}
		return str.contains(searchStr);
	}

	/**
	 * Replaces the range [start - offset, end - offset) of str with replacement. The offset lets a
	 * caller use match positions from the original string after earlier parts were already cut
	 * out of it: offset is the number of characters removed before start. For example,
	 * replace("ab[x]c", "", 2, 5, 0) gives "abc".
	 */
	public static String replace(String str, String replacement, int start, int end, int offset) {
		return str.substring(0, start - offset) + replacement + str.substring(end - offset);
	}
}
