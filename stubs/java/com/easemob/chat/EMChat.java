/* Stand-in for the Easemob IM SDK's EMChat (not served): the in-process IM itself. Until the app
 * calls setAppInited (its listeners are ready), messages that arrive for the logged-in user are
 * kept back; setAppInited then hands them to the event listeners as one EventOfflineMessage. */
package com.easemob.chat;

public class EMChat {

	private static final EMChat instance = new EMChat();

	private volatile boolean appInited;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return instance;
	}

	public void setAppInited() {
		appInited = true;
		EMChatManager.getInstance().deliverOfflineMessages();
	}

	boolean isAppInited() {
		return appInited;
	}
}
