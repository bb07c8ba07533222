/*
 * Acts as the process-wide application object. At startup it sets up leak detection, the Facebook,
 * Flurry and HX SDKs and the external cache folders, then serves as a shared hub for session
 * state. Screens register in a weak-reference list that logout, exit and the crash handler walk to
 * finish every live screen. Contacts and HX credentials are delegated to one static
 * GaGaHXSDKHelper, while the visited user id and the token are stored in preferences and
 * HttpToken. A queue of posts being uploaded and a lazily loaded face list are kept in memory on
 * this instance.
 */
package com.dalvotor.sys.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.easemob.EMCallBack;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;
import com.dalvotor.gaga.chat.GaGaHXSDKHelper;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.pojo.HttpToken;
import com.dalvotor.sys.pojo.NewsObj;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.util.L;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GaGaApplication extends Application implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "GaGaApplication";

	private static GaGaApplication instance;
	/**
	 * Created when the class loads and shared by every instance, so contact and credential calls
	 * reach the same helper; onCreate only initialises it.
	 */
	public static GaGaHXSDKHelper gagaHXSDKHelper = new GaGaHXSDKHelper();

	/**
	 * Set to true only when the helper's onInit succeeds in onCreate.
	 */
	public boolean isHXInited = false;
	public boolean isHXLoged = false;
	// 当前用户
	private User user;
	// 登录token
	private String token;
	// 访问的用户id
	private String visitGagaId;
	// 保存活动的activity
	List<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();
	// 动态发布的上传队列
	private List<NewsObj> uploadingList = new ArrayList<NewsObj>();
	// 表情List
	private List<String> faceList;
	public int newVersionCode;

	/**
	 * Reads the visitGagaId_sp preferences file rather than the visitGagaId field, so the value
	 * survives restarts; it is an empty string until set.
	 */
	public String getVisitGagaId() {
		return getSharedPreferences("visitGagaId_sp", MODE_PRIVATE).getString("visitGagaId", "");
	}

	public void setVisitGagaId(String visitGagaId) {
		// commit() writes synchronously, so a getVisitGagaId call made right after sees the new
		// value.
		getSharedPreferences("visitGagaId_sp", MODE_PRIVATE).edit().putString("visitGagaId", visitGagaId).commit();
	}

	/** 缓存路径 **/
	public static String baseDir = "/GaGa";
	/**
	 * These paths are derived once at class initialisation, so assigning a new baseDir later
	 * leaves them under /GaGa.
	 */
	public static String apkDir = baseDir + "/apk";
	public static String voiceDir = baseDir + "/.voice";
	public static String imageDir = baseDir + "/image";
	public static String faceDir = baseDir + "/.face";
	public static String videoDir = baseDir + "/.video";
	/**
	 * Flurry Appkey
	 */
	public static final String FLURRY_APPKEY = "YOUR_FLURRY_API_KEY";

	/**
	 * Any Context of this app works because the application context is used; the result is null
	 * until onCreate has installed LeakCanary, or if that install threw.
	 */
	public static RefWatcher getRefWatcher(Context context) {
		GaGaApplication application = (GaGaApplication) context.getApplicationContext();
		return application.refWatcher;
	}

	private RefWatcher refWatcher;

	/**
	 * onCreate stores the running application here, so calls made after startup return it.
	 */
	public static GaGaApplication getInstance() {
		if (instance == null) {
			instance = new GaGaApplication();
		}
		return instance;
	}

	/**
	 * Paths are resolved against the external storage root, so apkDir becomes that root plus
	 * /GaGa/apk. The base folder is created first because mkdir only creates the last path
	 * segment, and the apk and .voice folders need their parent to exist. The .face and .video
	 * folders use mkdirs, which also creates missing parents.
	 */
	public static void createCacheDir() {

		File apkFile = new File(Environment.getExternalStorageDirectory(), baseDir);
		if (!apkFile.exists()) {
			apkFile.mkdir();
		}
		File apkFile1 = new File(Environment.getExternalStorageDirectory(), apkDir);
		if (!apkFile1.exists()) {
			apkFile1.mkdir();
		}
		File voiceFile1 = new File(Environment.getExternalStorageDirectory(), voiceDir);
		if (!voiceFile1.exists()) {
			voiceFile1.mkdir();
		}
		File facFile1 = new File(Environment.getExternalStorageDirectory(), faceDir);
		if (!facFile1.exists()) {
			facFile1.mkdirs();
		}

		File videoFile1 = new File(Environment.getExternalStorageDirectory(), videoDir);
		if (!videoFile1.exists()) {
			videoFile1.mkdirs();
		}
	}

	public GaGaApplication() {
		super();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed here so it is in place before onCreate runs and before classes
		// from secondary dex files are loaded.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// One try covers every step, so an exception in an earlier SDK init is logged and skips
		// the later ones; for example, a Flurry failure leaves HX uninitialised and the cache
		// folders uncreated.
		try {
			// 内存泄露检查
			refWatcher = LeakCanary.install(this);

			FacebookSdk.sdkInitialize(getApplicationContext());

			// 初始化Flurry
			FlurryAgent.init(this, FLURRY_APPKEY);
			if (gagaHXSDKHelper.onInit(this)) {
				isHXInited = true;
				L.e(TAG, "HX sdk init success!");
			}
			createCacheDir();

		} catch (Exception e) {
			L.e(TAG, e);
		}

	}

	/**
	 * 增加Activity
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// Adding the same activity twice gives two entries, and removeActivity drops both.
		activityList.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 移除销毁的Activity
	 * 
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		L.d(TAG, "removeActivity" + activity.getClass().getName());
		// WeakReference 不重写 equals，需按引用的对象查找
		Iterator<WeakReference<Activity>> iterator = activityList.iterator();
		// The loop runs to the end instead of stopping at the first match, so every entry for the
		// activity is removed; the iterator's remove keeps the walk valid.
		while (iterator.hasNext()) {
			WeakReference<Activity> ref = iterator.next();
			if (ref != null && ref.get() == activity) {
				iterator.remove();
			}
		}
	}

	public Map<String, Contact> getContactList() {
		return gagaHXSDKHelper.getContactList();
	}

	/**
	 * 设置联系人列表
	 * 
	 * @param contactList
	 */
	public void setContactList(Map<String, Contact> contactList) {
		gagaHXSDKHelper.setContactList(contactList);
	}

	/**
	 * 获取当前登录环信用户名
	 * 
	 * @return
	 */
	public String getImUser() {
		return gagaHXSDKHelper.getHXId();
	}

	/**
	 * 获取环信密码
	 * 
	 * @return
	 */
	public String getImPsw() {
		return gagaHXSDKHelper.getPassword();
	}

	/*
	 * 设置环信用户名
	 */
	public void setUserName(String username) {
		gagaHXSDKHelper.setHXId(username);
	}

	/*
	 * 设置环信密码
	 */
	public void setPassword(String pwd) {
		gagaHXSDKHelper.setPassword(pwd);
	}

	/**
	 * 销毁除指定Activity外的所有Activity
	 * 
	 * @param a
	 */
	public void cleanAllActivity(Activity a) {
		// Only asks activities to finish: their entries stay in activityList, and cleared
		// references are skipped.
		for (WeakReference<Activity> activity : activityList) {
			if (activity != null) {
				Activity act = activity.get();
				if (act != null) {
					if (!act.equals(a)) {
						act.finish();
					}
				}
			}
		}
	}

	/**
	 * 退出登录
	 * 
	 * @param emCallBack
	 *            回调函数
	 */
	public void logout(final EMCallBack emCallBack) {
		// Unlike cleanAllActivity, no screen is kept here: every live activity is finished after
		// the HX logout starts, the upload queue is emptied and third-party accounts are removed.
		ContactDao dao = new ContactDao(this);
		dao.clearNoteMap();
		gagaHXSDKHelper.logout(emCallBack);
		uploadingList.clear();
		removeThirdAccount();
		for (WeakReference<Activity> activity : activityList) {
			if (activity != null) {
				Activity act = activity.get();
				if (act != null) {
					act.finish();
				}
			}
		}
		GaGaDBManager.getInstance().onInit(this);
		GaGaDBManager.getInstance().logout();

	}

	/**
	 * 退出登录删除三方登录
	 */
	public void removeThirdAccount() {
		// All three accounts share one try, so if getting or clearing the Sina Weibo account
		// throws, the Facebook and QQ accounts are left in place and the error is only logged.
		try {
			Platform sinapPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
			Platform fbPlatform = ShareSDK.getPlatform(Facebook.NAME);
			Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
			sinapPlatform.removeAccount(true);
			fbPlatform.removeAccount(true);
			qqPlatform.removeAccount(true);
		} catch (Exception e) {
			L.e("", e);
		}
	}

	/**
	 * 退出程序
	 */
	public void exit() {
		// Finishes the screens and calls MobclickAgent.onKillProcess so Umeng can save its session
		// data; the process itself is not ended here.
		uploadingList.clear();
		for (WeakReference<Activity> activity : activityList) {
			if (activity != null) {
				Activity act = activity.get();
				if (act != null) {
					act.finish();
				}
			}
		}
		MobclickAgent.onKillProcess(this);
	}

	public boolean isHXInited() {
		return isHXInited;
	}

	public boolean isHXLoged() {
		return isHXLoged;
	}

	/** 获取当前活动用户 **/
	public User getUser_2() {
		// Lazily creates an empty User so callers such as DataCollect.initBaseData never get null;
		// after setUser(null), the next call creates a fresh User.
		if (user == null) {
			user = new User();
		}
		return user;
	}

	/** 设置当前活动用户 **/
	public void setUser(User user) {
		this.user = user;
	}

	public String getToken() {
		// A new HttpToken is built on each call and the token field is not read, so the result is
		// whatever HttpToken's getter yields.
		return new HttpToken().getToken_value();
	}

	public void setToken(String token) {
		new HttpToken().setToken_value(token);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Logs the throwable and finishes every screen through exit(); this runs only once the
		// instance is registered as a thread's handler.
		L.e("uncaughtException", ex);
		exit();
	}

	public List<NewsObj> getUploadingList() {
		// Returns the live queue, not a copy, so callers' changes affect it; if the queue was set
		// to null, a throwaway empty list is returned and anything added to it is lost.
		return uploadingList == null ? new ArrayList<NewsObj>() : uploadingList;
	}

	public void setUploadingList(List<NewsObj> uploadingList) {
		this.uploadingList = uploadingList;
	}

	public void setUploadingNews(NewsObj newsObj) {
		if (uploadingList == null) {
			uploadingList = new ArrayList<NewsObj>();
		}
		uploadingList.add(newsObj);
	}

	/**
	 * 删除已经上传完成的动态
	 * 
	 * @param zoneId
	 */
	public void removeUploadedNews(String zoneId) {
		if (uploadingList != null) {
			// Removes only the first post whose zone id matches; returning right after the remove
			// keeps the for-each from continuing over a changed list. A null zoneId matches
			// nothing.
			for (NewsObj newsObj : uploadingList) {
				if (newsObj.getZoneId().equals(zoneId)) {
					uploadingList.remove(newsObj);
					return;
				}
			}
		}
	}

	public List<String> getFaceList() {
		// Loads face_en.ini once, one entry per line, blank lines included. If reading fails
		// partway, the lines read so far stay cached and the file is not read again, because
		// faceList is already non-null.
		if (faceList == null) {
			faceList = new ArrayList<String>();

			try {
				InputStream is = getAssets().open("face_en.ini");
				InputStreamReader inputStreamReader = new InputStreamReader(is, "UTF-8");
				BufferedReader reader = new BufferedReader(inputStreamReader);
				String tmpStr = "";
				while ((tmpStr = reader.readLine()) != null) {
					faceList.add(tmpStr);
				}

				reader.close();
				inputStreamReader.close();
				is.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return faceList;
	}

	public int getNewVersionCode() {
		return newVersionCode;
	}

	public void setNewVersionCode(int newVersionCode) {
		this.newVersionCode = newVersionCode;
	}

	public Activity getTopActivity() {
		// The entry added most recently counts as the top screen. The list must not be empty,
		// since the index would be -1 and get throws; the result is null once that activity has
		// been collected.
		WeakReference<Activity> wr = activityList.get(activityList.size() - 1);
		return wr.get();
	}

}
