/*
 * Shares the app's promotional text, link and image to social platforms through ShareSDK. The
 * constructor fills static fields that the static share methods read, so values from the last
 * constructed instance apply to every later call. Empty values fall back to the share_text string
 * resource and the bundled launcher logo. Each share method returns silently when the network is
 * unavailable. The WeChat and QZone methods call Platform.share directly and report through
 * PaListener, while the Sina Weibo, QQ and Facebook methods open the OnekeyShare editor.
 */
package com.dalvotor.sys.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.easemob.util.LatLng;
import com.lib.onekeyshare.OnekeyShare;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.HashMap;

public class ShareSDKManager {

	/**
	 * Static, so the static share methods can see it. A null or empty value makes the methods that
	 * read it use the saved logo instead.
	 */
	static String shareImagePath;
	static LatLng shareLatLng;
	/**
	 * Null or empty means the share_text resource is used as the text.
	 */
	static String shareContent;
	/**
	 * File name under which Util.LogoSaveSdcard saves the logo bitmap when no image path is set;
	 * the path that call returns is what the platform receives.
	 */
	static String logoName = "ic_launcher_share.jpg";
	static String shareUrl = "http://app.example";
	/**
	 * Starts false and is set true by the constructor. This class never resets it, so once any
	 * instance exists, PaListener shows no alerts.
	 */
	static boolean isAsyNews = false;

	/**
	 * Writes the shared static fields, so a second instance overwrites the first one's values for
	 * all following share calls.
	 */
	public ShareSDKManager(String imagePath, String content, LatLng position) {
		this.shareImagePath = imagePath;
		this.shareLatLng = position;
		this.shareContent = content;
		isAsyNews = true;
	}

	/**
	 * Sends share_text as both title and text, with the decoded logo passed as in-memory image
	 * data rather than as a file path. If the WeChat client is not valid, it only shows the hint
	 * alert and shares nothing.
	 */
	public static void shareToWechatMoment(Activity activity) {
		if (!Util.isNetworkAvailable(activity))
			return;

		// Initialised before the platform lookup below, because this method may be the first share
		// call made.
		ShareSDK.initSDK(activity);
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setTitle(activity.getResources().getString(R.string.share_text));
		sp.setText(activity.getResources().getString(R.string.share_text));
		sp.setUrl(shareUrl);
		Bitmap logo = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.ic_launcher_share);
		sp.setImageData(logo);
		sp.setImageUrl(shareUrl);
		sp.setShareType(4);
		Platform weixin = ShareSDK.getPlatform(activity,
				WechatMoments.NAME);

		if (weixin.isClientValid()) {
			weixin.setPlatformActionListener(new PaListener(activity));
			weixin.share(sp);
		} else {
			Util.showAlert(
					activity,
					activity.getResources().getString(
							R.string.wechat_share_hint));
		}

	}

	/**
	 * Unlike the moments variant, this uses app_name as the title and passes the logo as a saved
	 * file path.
	 */
	public static void shareToWechat(Activity activity) {
		if (!Util.isNetworkAvailable(activity))
			return;
		Bitmap logo = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.ic_launcher_share);
		ShareSDK.initSDK(activity);
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setTitle(activity.getResources().getString(R.string.app_name));
		sp.setText(activity.getResources().getString(R.string.share_text));
		sp.setImagePath(Util.LogoSaveSdcard(logo, logoName));
		sp.setUrl(shareUrl);
		sp.setShareType(4);
		Platform weixin = ShareSDK.getPlatform(activity,
				Wechat.NAME);

		if (weixin.isClientValid()) {
			weixin.setPlatformActionListener(new PaListener(activity));
			weixin.share(sp);
		} else {
			Util.showAlert(
					activity,
					activity.getResources().getString(
							R.string.wechat_share_hint));
		}
	}
	
	/**
	 * Opens the OnekeyShare editor, not silent, fixed to Sina Weibo. For example, with
	 * shareContent null and shareImagePath empty, the text is share_text and the image is the
	 * saved logo path.
	 */
	public static void shareToSinaWeibo(Activity activity){
		if (!Util.isNetworkAvailable(activity))
			return;
		ShareSDK.initSDK(activity);
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text = StringUtil.isEmpty(shareContent) ? activity.getResources().getString(R.string.share_text) : shareContent;
		sp.setTitle(activity.getResources().getString(R.string.app_name));
		sp.setSite((activity.getResources().getString(R.string.app_name)));
		sp.setSiteUrl(shareUrl);
		Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher_share);
		sp.setImagePath((StringUtil.isEmpty(shareImagePath)? Util.LogoSaveSdcard(logo, logoName): shareImagePath));
		ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(activity.getResources().getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);
		oks.setSite(activity.getResources().getString(R.string.app_name));
		oks.setText(StringUtil.isEmpty(shareContent) ? activity.getResources().getString(R.string.share_text) : shareContent);
		oks.setImagePath((StringUtil.isEmpty(shareImagePath)? Util.LogoSaveSdcard(logo, logoName): shareImagePath));
		oks.setSilent(false);
		oks.setPlatform(SinaWeibo.NAME);
		oks.disableSSOWhenAuthorize();
		oks.show(activity);
	}

	/**
	 * Shares directly without checking for a client or showing an editor, so the outcome is
	 * reported only through PaListener.
	 */
	public static void shareToQQZone(Activity activity) {
		if (!Util.isNetworkAvailable(activity))
			return;
		Bitmap logo = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.ic_launcher_share);
		ShareSDK.initSDK(activity);
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.text = StringUtil.isEmpty(shareContent) ? activity.getResources().getString(R.string.share_text) : shareContent;
		sp.title = activity.getResources().getString(R.string.app_name);
		sp.titleUrl = shareUrl;
		sp.siteUrl = shareUrl;
		// An empty path means no image was supplied, so the bundled logo is saved to a file and
		// that path is used instead.
		if (StringUtil.isEmpty(shareImagePath)) {
			sp.imagePath = Util.LogoSaveSdcard(logo, logoName);
		} else {
			sp.imagePath = shareImagePath;
		}
		sp.site = activity.getResources().getString(R.string.app_name);
		Platform pf = ShareSDK.getPlatform(activity, QZone.NAME);
		pf.setPlatformActionListener(new PaListener(activity));
		pf.share(sp);
	}

	/**
	 * Always uses share_text and the saved logo; shareContent and shareImagePath are not read
	 * here.
	 */
	public static void shareToQQ(Activity activity) {
		if (!Util.isNetworkAvailable(activity))
			return;
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(activity.getResources().getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);
		oks.setTitleUrl(shareUrl);
		Bitmap logo = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.ic_launcher_share);
		oks.setImagePath(Util.LogoSaveSdcard(logo, logoName));
		oks.setText(activity.getResources().getString(R.string.share_text));
		oks.setSilent(false);
		oks.setPlatform(QQ.NAME);
		oks.disableSSOWhenAuthorize();
		oks.show(activity);
	}

	/**
	 * Uses the same text and image fallbacks as the Sina Weibo method, but the site is set to
	 * shareUrl instead of app_name.
	 */
	public static void shareToFaceBook(Activity activity) {

		if (!Util.isNetworkAvailable(activity))
			return;
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(activity.getResources().getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);
		oks.setSite(shareUrl);
		oks.setTitleUrl(shareUrl);
		oks.setText(StringUtil.isEmpty(shareContent) ? activity.getResources()
				.getString(R.string.share_text) : shareContent);
		Bitmap logo = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.ic_launcher_share);
		oks.setImagePath(StringUtil.isEmpty(shareImagePath) ? Util
				.LogoSaveSdcard(logo, logoName) : shareImagePath);
		oks.setSilent(false);
		oks.setPlatform(Facebook.NAME);
		oks.disableSSOWhenAuthorize();
		oks.show(activity);
	}

	/** 判断该平台是否通过客户端分享 */
	public static boolean isUseClientToShare(String platform) {
		// The listed names return true, and any name not handled falls through to false. For
		// example, "Twitter" gives false, and null also gives false because every equals check
		// fails.
		boolean isUseClient = true;
		if ("Wechat".equals(platform) || "WechatMoments".equals(platform)
				|| "WechatFavorite".equals(platform) || "ShortMessage".equals(platform)
				|| "Email".equals(platform) || "GooglePlus".equals(platform)
				|| "QQ".equals(platform) || "Pinterest".equals(platform)
				|| "Instagram".equals(platform) || "Yixin".equals(platform)
				|| "YixinMoments".equals(platform) || "QZone".equals(platform)
				|| "Mingdao".equals(platform) || "Line".equals(platform)
				|| "KakaoStory".equals(platform) || "KakaoTalk".equals(platform)
				|| "Bluetooth".equals(platform) || "WhatsApp".equals(platform)
				|| "BaiduTieba".equals(platform) || "Laiwang".equals(platform)
				|| "LaiwangMoments".equals(platform)) {
			isUseClient = true;
		} else if ("Evernote".equals(platform)) {
			// Evernote counts as client sharing only when its device info key ShareByAppClient is
			// exactly "true".
			Platform pf = ShareSDK.getPlatform(platform);
			if ("true".equals(pf.getDevinfo("ShareByAppClient"))) {
				isUseClient = true;
			} else {
				isUseClient = false;
			}
		} else if ("SinaWeibo".equals(platform)) {
			Platform pf = ShareSDK.getPlatform(platform);
			if ("true".equals(pf.getDevinfo("ShareByAppClient"))) {
				// Probes whether an installed activity in the com.sina.weibo package accepts an
				// image ACTION_SEND. Without such an activity, client sharing is reported as
				// unavailable even when the device info says "true".
				Intent test = new Intent(Intent.ACTION_SEND);
				test.setPackage("com.sina.weibo");
				test.setType("image/*");
				ResolveInfo ri = pf.getContext().getPackageManager()
						.resolveActivity(test, 0);

				if (ri == null) {
					isUseClient = false;
				}
			} else {
				isUseClient = false;
			}
		} else {
			isUseClient = false;
		}

		return isUseClient;
	}

	/** 自定义的回调 */
	private static class PaListener implements PlatformActionListener {
		/**
		 * Used both to post work to the UI thread and as the context for alerts.
		 */
		private Activity activity;

		public PaListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onCancel(Platform plantform, int action) {
			// Posts to the UI thread so the alert is shown from there, whatever thread delivers
			// the callback.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The alert is skipped whenever an instance has been constructed, because that
					// sets isAsyNews to true.
					if (!isAsyNews)
						Util.showAlert(
								activity,
								activity.getResources().getString(
										R.string.share_cancle));

				}
			});
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> data) {
			// The result data is not read; only a success alert is shown, under the same isAsyNews
			// rule.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!isAsyNews)
						Util.showAlert(
								activity,
								activity.getResources().getString(
										R.string.share_sucess));
				}
			});

		}

		@Override
		public void onError(Platform plantform, int action, Throwable throwable) {
			// The throwable is not read, so the user sees only the generic failure text.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!isAsyNews)
						Util.showAlert(
								activity,
								activity.getResources().getString(
										R.string.share_fail));
				}
			});

		}
	}

}
