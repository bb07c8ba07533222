/*
 * Stand-in for the Getui push SDK's PushManager (not served; push is not rebuilt): after initialize,
 * getClientid gives this device's client id, 32 hex digits derived from ANDROID_ID (or from a UUID
 * made once and kept in the stand-in's preferences), the same on every call and every start.
 * No messages ever arrive.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {

	private static final PushManager instance = new PushManager();

	private String clientId;

	private PushManager() {
	}

	public static PushManager getInstance() {
		return instance;
	}

	public synchronized void initialize(Context context) {
		if (clientId != null) {
			return;
		}
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (device == null || device.length() == 0) {
			SharedPreferences sp = context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
			device = sp.getString("device_id", null);
			if (device == null) {
				device = UUID.randomUUID().toString();
				sp.edit().putString("device_id", device).commit();
			}
		}
		clientId = UUID.nameUUIDFromBytes(("getui/" + device).getBytes()).toString().replace("-", "");
	}

	/** The client id, or null before initialize. */
	public synchronized String getClientid(Context context) {
		return clientId;
	}
}
