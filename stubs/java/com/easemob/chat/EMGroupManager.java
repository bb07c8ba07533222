/* Stand-in for the Easemob IM SDK's EMGroupManager (not served): the groups of the in-process IM,
 * kept in memory for the whole process.
 * - createPublicGroup makes a group with a new id, owned by the logged-in user, with the given
 *   members. In the app, members join and leave through the web API, whose server adds and removes
 *   them here (addMember, removeMember); a user who sends a message to a group becomes one of its
 *   members too (EMChatManager.sendMessage), and a group id the IM has not seen is taken as a group
 *   without members.
 * - Group messages reach every member except the sender and those who blocked the group.
 * - The listeners hear the changes that concern the logged-in user: onUserRemoved when that user is
 *   removed from a group, onGroupDestroy when a group that user is in is destroyed.
 * - Every operation needs a logged-in user, else it throws EaseMobException (or calls onError). */
package com.easemob.chat;

import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	/** Group ids: numbers that grow from the first group's time. */
	private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

	private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();
	private final List<GroupChangeListener> listeners = new CopyOnWriteArrayList<GroupChangeListener>();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void addGroupChangeListener(GroupChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Creates a group owned by the logged-in user with the given members. The description, the
	 * approval rule and the size cap are not kept: nothing reads them back.
	 */
	public EMGroup createPublicGroup(String groupName, String desc, String[] members,
			boolean needApprovalRequired, int maxUsers) throws EaseMobException {
		String user = currentUser();
		EMGroup group = new EMGroup(String.valueOf(NEXT_ID.incrementAndGet()));
		group.groupName = groupName;
		group.owner = user;
		group.members.add(user);
		for (String member : members) {
			group.members.add(member);
		}
		synchronized (this) {
			groups.put(group.getGroupId(), group);
		}
		return group;
	}

	/** Answers (on the calling thread) with the groups the logged-in user is a member of. */
	public void asyncGetGroupsFromServer(EMValueCallBack<List<EMGroup>> callback) {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			callback.onError(EMChatManager.ERROR_NOT_LOGGED_IN, "not logged in");
			return;
		}
		List<EMGroup> mine = new ArrayList<EMGroup>();
		synchronized (this) {
			for (EMGroup group : groups.values()) {
				if (group.members.contains(user)) {
					mine.add(group);
				}
			}
		}
		callback.onSuccess(mine);
	}

	public void changeGroupName(String groupId, String groupName) throws EaseMobException {
		currentUser();
		synchronized (this) {
			group(groupId).groupName = groupName;
		}
	}

	/** The logged-in user no longer receives the group's messages. */
	public void blockGroupMessage(String groupId) throws EaseMobException {
		String user = currentUser();
		synchronized (this) {
			group(groupId).blockedBy.add(user);
		}
	}

	public void unblockGroupMessage(String groupId) throws EaseMobException {
		String user = currentUser();
		synchronized (this) {
			group(groupId).blockedBy.remove(user);
		}
	}

	/** The logged-in user leaves the group; their conversation of the group is deleted. */
	public void exitFromGroup(String groupId) throws EaseMobException {
		removeMember(groupId, currentUser());
		EMChatManager.getInstance().deleteConversation(groupId);
	}

	/**
	 * Destroys the group and deletes the logged-in user's conversation of it; when that user was a
	 * member, the listeners hear onGroupDestroy.
	 */
	public void exitAndDeleteGroup(String groupId) throws EaseMobException {
		String user = currentUser();
		EMGroup group;
		synchronized (this) {
			group = groups.remove(groupId);
		}
		EMChatManager.getInstance().deleteConversation(groupId);
		if (group != null && group.members.contains(user)) {
			for (GroupChangeListener listener : listeners) {
				listener.onGroupDestroy(groupId, group.groupName);
			}
		}
	}

	/** Removes the user from the group; when it is the logged-in user, the listeners hear onUserRemoved. */
	public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
		String user = currentUser();
		String groupName;
		synchronized (this) {
			EMGroup group = group(groupId);
			group.members.remove(username);
			group.blockedBy.remove(username);
			groupName = group.groupName;
		}
		if (username.equals(user)) {
			for (GroupChangeListener listener : listeners) {
				listener.onUserRemoved(groupId, groupName);
			}
		}
	}

	/** The user joins the group id (the server's side: no log-in needed). */
	public synchronized void addMember(String groupId, String user) {
		group(groupId).members.add(user);
	}

	/** The user leaves the group (or chat room) id. */
	public synchronized void removeMember(String groupId, String user) {
		EMGroup group = groups.get(groupId);
		if (group != null) {
			group.members.remove(user);
			group.blockedBy.remove(user);
		}
	}

	/** True when the id is a group the IM knows. */
	synchronized boolean isGroup(String id) {
		return groups.containsKey(id);
	}

	/**
	 * The sender joins the group (or chat room) id; returns the members that receive its message:
	 * all but the sender and those who blocked it.
	 */
	synchronized List<String> receiversOf(String groupId, String sender) {
		EMGroup group = group(groupId);
		group.members.add(sender);
		List<String> receivers = new ArrayList<String>();
		for (String member : group.members) {
			if (!member.equals(sender) && !group.blockedBy.contains(member)) {
				receivers.add(member);
			}
		}
		return receivers;
	}

	/** The group with the id; one the IM has not seen is added without members. */
	private EMGroup group(String groupId) {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			group = new EMGroup(groupId);
			groups.put(groupId, group);
		}
		return group;
	}

	private static String currentUser() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		return user;
	}
}
