/*
 * Stand-in for ShareSDK's Platform (not served; sign-in and share are not rebuilt): one third-party
 * platform. Signing in (showUser) authorises at once as the device's own user of that platform: the
 * user id is derived from the device id and the platform name, with a name, gender and icon made
 * from it. Share and follow succeed at once. Results reach the listener on the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	/** Action code of followFriend, as ThirdPartyAuthorizeAdapter tests it (6). */
	private static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final String name;
	private final String clientPackage;
	private final PlatformDb db;
	private PlatformActionListener listener;

	/**
	 * @param clientPackage the package of the platform's own app, which isClientValid looks for
	 */
	protected Platform(String name, String clientPackage) {
		this.name = name;
		this.clientPackage = clientPackage;
		this.db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	/** The application context given to ShareSDK.initSDK. */
	public Context getContext() {
		return ShareSDK.getContext();
	}

	public PlatformDb getDb() {
		return db;
	}

	/** Developer settings come from the SDK's config file, which this build has none of. */
	public String getDevinfo(String key) {
		return null;
	}

	public PlatformActionListener getPlatformActionListener() {
		return listener;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Whether the platform's own app is installed. */
	public boolean isClientValid() {
		Context ctx = getContext();
		if (ctx == null) {
			return false;
		}
		try {
			ctx.getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Whether the platform is authorised (a user has signed in). */
	public boolean isValid() {
		return db.getUserId() != null;
	}

	/** Signs the user out of the platform. */
	public void removeAccount(boolean removeCookie) {
		db.clear();
	}

	/**
	 * Reports the signed-in user's info (account null: the user of this device), authorising
	 * first when needed.
	 */
	public void showUser(String account) {
		Context ctx = getContext();
		if (ctx == null) {
			fail(ACTION_USER_INFOR, new IllegalStateException("ShareSDK.initSDK was not called"));
			return;
		}
		if (!isValid()) {
			String id = UUID.nameUUIDFromBytes((ShareSDK.deviceId(ctx) + "/" + name).getBytes())
					.toString().replace("-", "");
			String gender = (Character.digit(id.charAt(id.length() - 1), 16) & 1) == 0 ? "m" : "f";
			db.set(id, name + "_" + id.substring(0, 4), gender,
					"http://" + name.toLowerCase() + ".example/avatar/" + id + ".jpg");
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("nickname", db.getUserName());
		res.put("gender", db.getUserGender());
		res.put("icon", db.getUserIcon());
		complete(ACTION_USER_INFOR, res);
	}

	public void followFriend(String account) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", account);
		complete(ACTION_FOLLOWING_USER, res);
	}

	public void share(ShareParams params) {
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	private void fail(final int action, final Throwable t) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(Platform.this, action, t);
				}
			}
		});
	}

	/** What a share sends; each platform's ShareParams uses the parts it needs. */
	public static class ShareParams {
		public String text;
		public String title;
		public String titleUrl;
		public String url;
		public String site;
		public String siteUrl;
		public String imagePath;
		public String imageUrl;
		public Bitmap imageData;
		public int shareType;

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
