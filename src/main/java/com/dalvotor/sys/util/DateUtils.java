package com.dalvotor.sys.util;

/**
 * Time helpers for the chat list.
 */
public class DateUtils {

	/** Messages closer together than this share one time header. */
	private static final long CLOSE_ENOUGH_MILLIS = 30 * 1000;

	/**
	 * True when the two message times (epoch milliseconds) are less than 30 seconds apart, in
	 * either order.
	 */
	public static boolean isCloseEnough(long time1, long time2) {
		long delta = time1 - time2;
		if (delta < 0) {
			delta = -delta;
		}
		return delta < CLOSE_ENOUGH_MILLIS;
	}

	/**
	 * Formats a length in seconds as "mm:ss", e.g. 75 gives "01:15". Minutes are not capped, so
	 * 3725 gives "62:05".
	 */
	public static String toTimeBySecond(int seconds) {
		int minute = seconds / 60;
		int second = seconds % 60;
		return String.format("%02d:%02d", minute, second);
	}
}
