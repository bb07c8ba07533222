/* Stand-in for the Easemob IM SDK's TextFormater (not served): file sizes as short text. */
package com.easemob.util;

import java.util.Locale;

public class TextFormater {

	private TextFormater() {
	}

	/** e.g. 512 -> "512 B", 1234 -> "1.2 KB", 5000000 -> "4.8 MB". */
	public static String getDataSize(long size) {
		if (size < 1024) {
			return size + " B";
		}
		if (size < 1024L * 1024) {
			return String.format(Locale.US, "%.1f KB", size / 1024f);
		}
		if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.1f MB", size / (1024f * 1024));
		}
		return String.format(Locale.US, "%.1f GB", size / (1024f * 1024 * 1024));
	}
}
