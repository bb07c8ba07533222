/*
 * Stand-in for the Flurry analytics SDK's FlurryAgent (not served; analytics are not rebuilt):
 * accepts the calls and sends nothing.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void init(Context context, String apiKey) {
	}

	public static void onStartSession(Context context) {
	}

	public static void onEndSession(Context context) {
	}
}
