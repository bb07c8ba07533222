/*
 * Stand-in for the Tencent open SDK's Tencent (not served; QQ sign-in and share are not rebuilt):
 * only the instance the app creates with its QQ app id.
 */
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

	private final String appId;
	private final Context context;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}
}
