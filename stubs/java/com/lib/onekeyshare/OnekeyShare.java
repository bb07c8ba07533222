/*
 * Stand-in for ShareSDK's OnekeyShare share editor (not served; sharing is not rebuilt): it takes
 * what to share and to which platform. No result callback is given to it by the app, so show and
 * share complete without anything visible and without touching the platforms' own listeners.
 */
package com.lib.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String site;
	private String siteUrl;
	private String platform;
	private boolean silent;
	private boolean log = true;
	private boolean ssoDisabled;

	public OnekeyShare() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/** The one platform to share to, skipping the platform list. */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/** Silent: share straight away without the editor. */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setIsLog(boolean log) {
		this.log = log;
	}

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	/** Shares what was set to the set platform; completes quietly (no callback was given). */
	public void show(Context context) {
		ShareSDK.initSDK(context);
	}

	/** Shares each platform's own data; completes quietly (no callback was given). */
	public void share(HashMap<Platform, HashMap<String, Object>> shareData) {
	}
}
