/* Stand-in for the Easemob demo helper library's HXSDKModel (not served): the IM settings of an
 * app, made by its HXSDKHelper. It keeps the IM user name and password in SharedPreferences; the
 * app's subclass keeps the message sound and vibration settings that the notifier follows. */
package com.lib.hx.model;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class HXSDKModel {

	private static final String PREFS = "hx_sdk_model";
	private static final String KEY_HX_ID = "hx_id";
	private static final String KEY_PASSWORD = "hx_password";

	protected final Context context;

	public HXSDKModel(Context context) {
		this.context = context;
	}

	public abstract void setSettingMsgSound(boolean sound);

	public abstract boolean getSettingMsgSound();

	public abstract void setSettingMsgVibrate(boolean vibrate);

	public abstract boolean getSettingMsgVibrate();

	public void saveHXId(String hxId) {
		prefs().edit().putString(KEY_HX_ID, hxId).commit();
	}

	public String getHXId() {
		return prefs().getString(KEY_HX_ID, null);
	}

	public void savePassword(String password) {
		prefs().edit().putString(KEY_PASSWORD, password).commit();
	}

	public String getPwd() {
		return prefs().getString(KEY_PASSWORD, null);
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
