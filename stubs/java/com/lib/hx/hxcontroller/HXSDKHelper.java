/* Stand-in for the Easemob demo helper library's HXSDKHelper (not served): the app's one entry to
 * the in-process IM (com.easemob.*). The app's subclass is made once (its construction makes it
 * getInstance()); onInit(context) makes the model (createModel), sets the IM's options
 * (initHXOptions), makes the notifier (createNotifier) with the app's notification texts
 * (getNotificationListener), registers the listeners (initListener: a lost connection with -1014
 * calls onConnectionConflict, with -1023 onCurrentAccountRemoved) and tells the IM the app is
 * ready. The IM user name and password are kept in the model. */
package com.lib.hx.hxcontroller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.lib.hx.model.HXNotifier;
import com.lib.hx.model.HXSDKModel;

public abstract class HXSDKHelper {

	/** Account logged in on another device. */
	private static final int ERROR_CONNECTION_CONFLICT = -1014;
	/** Account removed on the server. */
	private static final int ERROR_USER_REMOVED = -1023;

	private static HXSDKHelper me;

	protected Context appContext;
	protected HXSDKModel hxModel;

	private HXNotifier notifier;
	private String hxId;
	private String password;
	private boolean sdkInited;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/** Initialises the IM for the app once; true when it is initialised. */
	public synchronized boolean onInit(Context context) {
		if (sdkInited) {
			return true;
		}
		appContext = context;
		hxModel = createModel();
		initHXOptions();
		notifier = createNotifier();
		notifier.init(appContext);
		notifier.setNotificationInfoProvider(getNotificationListener());
		initListener();
		EMChat.getInstance().setAppInited();
		sdkInited = true;
		return true;
	}

	protected abstract HXSDKModel createModel();

	protected HXNotifier createNotifier() {
		return new HXNotifier();
	}

	/** The texts and launch intent of the new-message notification; null for the notifier's own. */
	protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
		return null;
	}

	/** Hook for the subclass to set IM options (EMChatManager.getChatOptions()); the base sets none. */
	protected void initHXOptions() {
	}

	protected void initListener() {
		EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
			@Override
			public void onConnected() {
			}

			@Override
			public void onDisconnected(int error) {
				if (error == ERROR_USER_REMOVED) {
					onCurrentAccountRemoved();
				} else if (error == ERROR_CONNECTION_CONFLICT) {
					onConnectionConflict();
				}
			}
		});
	}

	/** The account logged in on another device. */
	protected abstract void onConnectionConflict();

	/** The account was removed on the server. */
	protected abstract void onCurrentAccountRemoved();

	public HXSDKModel getModel() {
		return hxModel;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	public Context getAppContext() {
		return appContext;
	}

	public String getHXId() {
		if (hxId == null && hxModel != null) {
			hxId = hxModel.getHXId();
		}
		return hxId;
	}

	public void setHXId(String hxId) {
		if (hxModel != null) {
			hxModel.saveHXId(hxId);
		}
		this.hxId = hxId;
	}

	public String getPassword() {
		if (password == null && hxModel != null) {
			password = hxModel.getPwd();
		}
		return password;
	}

	public void setPassword(String password) {
		if (hxModel != null) {
			hxModel.savePassword(password);
		}
		this.password = password;
	}

	/** True while a user is logged in to the IM. */
	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	/** Logs out of the IM, forgets the password and clears the notification; then calls back. */
	public void logout(EMCallBack callback) {
		setPassword(null);
		EMChatManager.getInstance().logout();
		if (notifier != null) {
			notifier.reset();
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
