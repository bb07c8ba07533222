/*
 * Stand-in for ShareSDK's entry point (not served; sign-in and share are not rebuilt): holds the
 * application context and one Platform per platform name for the life of the process.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.UUID;

public class ShareSDK {

	private static Context context;
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context ctx) {
		Context app = ctx.getApplicationContext();
		context = app != null ? app : ctx;
	}

	/**
	 * The platform of that name (the same object on every call), or null for a platform this
	 * build does not have.
	 */
	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			if (SinaWeibo.NAME.equals(name)) {
				p = new SinaWeibo();
			} else if (QQ.NAME.equals(name)) {
				p = new QQ();
			} else if (QZone.NAME.equals(name)) {
				p = new QZone();
			} else if (Wechat.NAME.equals(name)) {
				p = new Wechat();
			} else if (WechatMoments.NAME.equals(name)) {
				p = new WechatMoments();
			} else if (Facebook.NAME.equals(name)) {
				p = new Facebook();
			} else {
				return null;
			}
			platforms.put(name, p);
		}
		return p;
	}

	public static Platform getPlatform(Context ctx, String name) {
		initSDK(ctx);
		return getPlatform(name);
	}

	/** No authorisation page is shown by the stand-in, so there are no cookies to drop. */
	public static void removeCookieOnAuthorize(boolean remove) {
	}

	static Context getContext() {
		return context;
	}

	/**
	 * A stable id of this device: ANDROID_ID, or else a UUID made once and kept in the
	 * stand-in's preferences.
	 */
	static String deviceId(Context ctx) {
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences sp = ctx.getSharedPreferences("sharesdk_standin", Context.MODE_PRIVATE);
		id = sp.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("device_id", id).commit();
		}
		return id;
	}
}
