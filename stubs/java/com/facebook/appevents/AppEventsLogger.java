/*
 * Stand-in for the Facebook SDK's AppEventsLogger (the served SDK won't run without the maker's app
 * registration): accepts the app activation events and sends nothing.
 */
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {

	private AppEventsLogger() {
	}

	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}
}
