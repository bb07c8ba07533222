/*
 * Persists an HTTP token and the time it was last fetched in the private "token" SharedPreferences
 * file, so the values survive restarts. Each setter writes and commits synchronously, and each
 * getter reads straight from the preferences, defaulting to 0 and "". Constructing one needs the
 * GaGaApplication instance to exist.
 */
package com.dalvotor.sys.pojo;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvotor.sys.common.GaGaApplication;

public class HttpToken {
	public HttpToken() {
		sp_token = GaGaApplication.getInstance().getSharedPreferences("token",
				Context.MODE_PRIVATE);
		sp_edit = sp_token.edit();
	}

	private final SharedPreferences sp_token;
	private final SharedPreferences.Editor sp_edit;

	private long last_token_time;
	public long getLast_token_time() {
		return sp_token.getLong("last_token_time", 0);
	}

	public void setLast_token_time(long last_token_time) {
		this.sp_edit.putLong("last_token_time", last_token_time).commit();

	}
	private String token_value;

	public String getToken_value() {
		return sp_token.getString("token_value", "");
	}

	public void setToken_value(String token_value) {
		this.sp_edit.putString("token_value", token_value).commit();
	}

}
