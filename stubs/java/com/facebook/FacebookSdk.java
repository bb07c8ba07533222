/*
 * Stand-in for the Facebook SDK's FacebookSdk (the served SDK won't run without the maker's app
 * registration): accepts the initialisation and does nothing.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private FacebookSdk() {
	}

	public static void sdkInitialize(Context context) {
	}
}
