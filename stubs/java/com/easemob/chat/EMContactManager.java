/* Stand-in for the Easemob IM SDK's EMContactManager (not served): the blacklists of the users of
 * the in-process IM, kept in memory for the whole process. A message from a user on the receiver's
 * blacklist is not delivered; when the user was blacklisted with both set, the owner's messages
 * to that user are not delivered either. Both operations need a logged-in user. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	/** Owner -> (blacklisted user -> both directions). */
	private final Map<String, Map<String, Boolean>> blacklists = new HashMap<String, Map<String, Boolean>>();

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized void addUserToBlackList(String username, boolean both) throws EaseMobException {
		String owner = currentUser();
		Map<String, Boolean> list = blacklists.get(owner);
		if (list == null) {
			list = new HashMap<String, Boolean>();
			blacklists.put(owner, list);
		}
		list.put(username, both);
	}

	public synchronized void deleteUserFromBlackList(String username) throws EaseMobException {
		String owner = currentUser();
		Map<String, Boolean> list = blacklists.get(owner);
		if (list != null) {
			list.remove(username);
		}
	}

	/** True when a message from sender must not reach receiver. */
	synchronized boolean isBlocked(String sender, String receiver) {
		Map<String, Boolean> receiverList = blacklists.get(receiver);
		if (receiverList != null && receiverList.containsKey(sender)) {
			return true;
		}
		Map<String, Boolean> senderList = blacklists.get(sender);
		return senderList != null && Boolean.TRUE.equals(senderList.get(receiver));
	}

	private static String currentUser() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		return user;
	}
}
