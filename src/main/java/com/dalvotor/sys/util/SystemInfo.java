/*
 * Static helpers that read carrier, device and package details from Android system services and
 * the application's package info, substituting fixed defaults when a value is missing.
 */
package com.dalvotor.sys.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dalvotor.sys.common.GaGaApplication;

public class SystemInfo {

	/**
	 * 获取当前的网络服务提供商
	 */
	public static String getISP(Context context) {

		// The context is cast to Activity, so callers must pass an Activity; a carrier code of the
		// literal text "null" is returned as empty.
		TelephonyManager tm = (TelephonyManager) ((Activity) context)
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		if (StringUtil.equals(operator, "null"))
			operator = "";
		return operator;
	}

	public static String getChannelid(Context context) {
		String channel = Util.getAppMetaData(context, "UMENG_CHANNEL");
		// Blank metadata falls back to "gaga"; any other value is lowercased.
		return StringUtil.isBlank(channel)?"gaga":channel.toLowerCase();
	}

	
	/**
	 * Builds an identifier from the device ID, or from Build.SERIAL when that is null or blank,
	 * and appends the SIM serial when there is one: device ID "123" and SIM serial "456" give
	 * "123456". A null context gives "".
	 */
	public static String getIMEI(Context context) {
		String imei ;
		if (context == null) {
			imei = "";
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) ((Activity) context)
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
			String i2=telephonyManager.getSimSerialNumber();
			if(imei==null||StringUtil.isBlank(imei)){
				imei=Build.SERIAL;
				if(imei==null)
					imei="";
			}
			if (StringUtil.isNotBlank(i2)) {
				imei+=i2;
			}
		}
		return imei;
	}

	/**
	 * 获取应用的版本号
	 */
	public static int getAppVersion() {
		// Stays 0 if the package lookup fails.
		int code=0;
		PackageManager manager = GaGaApplication.getInstance().getPackageManager();
		try {
			// 通过包名找到指定的App
			PackageInfo info =
					manager.getPackageInfo(GaGaApplication.getInstance().getPackageName(), 0);
			code = info.versionCode;
			String versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}
	public static String getAppVersionName() {
		// This default is returned if the package lookup fails.
		String versionName="1.0.1";
		PackageManager manager = GaGaApplication.getInstance().getPackageManager();
		try {
			// 通过包名找到指定的App
			PackageInfo info =
					manager.getPackageInfo(GaGaApplication.getInstance().getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取Android系统版本
	 */
	public static String getMobileVersion() {
		// Gives, for example, "Android/9".
		String ua = "";
		ua += "Android" + "/" + android.os.Build.VERSION.RELEASE;
		return ua;
	}
}
