/* Stand-in for the Easemob IM SDK's EMConversation (not served): the messages one user of the
 * in-process IM has with one peer, group or chat room (its user name is that id). The stored
 * history holds every message sent, received or imported there (the SDK's database); the loaded
 * messages (getAllMessages) are the newest part of it that is in memory, and loadMoreMsgFromDB
 * loads older ones in front of them. Messages keep the order in which they were added. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String userName;
	private EMConversationType type;
	/** Every stored message, oldest first. */
	private final List<EMMessage> history = new ArrayList<EMMessage>();
	/** The loaded (in-memory) messages, oldest first; getAllMessages hands out this list. */
	private final List<EMMessage> messages = Collections.synchronizedList(new ArrayList<EMMessage>());

	EMConversation(String userName, EMConversationType type) {
		this.userName = userName;
		this.type = type;
	}

	void setType(EMConversationType type) {
		this.type = type;
	}

	/** Stores the message and loads it, unless a message with its id is already there. */
	public void addMessage(EMMessage message) {
		store(message, true);
	}

	/** Stores the message; loads it too when load is true. */
	synchronized void store(EMMessage message, boolean load) {
		if (indexIn(history, message.getMsgId()) < 0) {
			history.add(message);
		}
		if (load) {
			synchronized (messages) {
				if (indexIn(messages, message.getMsgId()) < 0) {
					messages.add(message);
				}
			}
		}
	}

	/** Unloads all messages; the stored history stays. */
	public void clear() {
		messages.clear();
	}

	/** Deletes the stored history and the loaded messages. */
	synchronized void clearHistory() {
		history.clear();
		messages.clear();
	}

	/** Loads the newest count stored messages in place of the loaded ones. */
	synchronized void reload(int count) {
		synchronized (messages) {
			messages.clear();
			messages.addAll(history.subList(Math.max(0, history.size() - count), history.size()));
		}
	}

	/** The loaded messages, oldest first (the conversation's own list). */
	public List<EMMessage> getAllMessages() {
		return messages;
	}

	/** The number of stored messages. */
	public synchronized int getAllMsgCount() {
		return history.size();
	}

	/** The number of loaded messages. */
	public int getMsgCount() {
		return messages.size();
	}

	/** The loaded message at the position, oldest first. */
	public EMMessage getMessage(int position) {
		return messages.get(position);
	}

	/** The newest loaded message, or null when none is loaded. */
	public EMMessage getLastMessage() {
		synchronized (messages) {
			return messages.isEmpty() ? null : messages.get(messages.size() - 1);
		}
	}

	public EMConversationType getType() {
		return type;
	}

	public String getUserName() {
		return userName;
	}

	/** True for group and chat room conversations. */
	public boolean isGroup() {
		return type != EMConversationType.Chat;
	}

	/**
	 * Loads up to count stored messages older than the message startMsgId (with null: the newest
	 * ones) in front of the loaded ones, and returns them, oldest first.
	 */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int count) {
		return loadMore(startMsgId, count);
	}

	/** As loadMoreMsgFromDB, for group and chat room conversations. */
	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int count) {
		return loadMore(startMsgId, count);
	}

	private synchronized List<EMMessage> loadMore(String startMsgId, int count) {
		int end = startMsgId == null ? history.size() : indexIn(history, startMsgId);
		List<EMMessage> loaded = new ArrayList<EMMessage>();
		if (end < 0) {
			return loaded;
		}
		synchronized (messages) {
			for (int i = end - 1; i >= 0 && loaded.size() < count; i--) {
				EMMessage message = history.get(i);
				if (indexIn(messages, message.getMsgId()) < 0) {
					loaded.add(0, message);
				}
			}
			messages.addAll(0, loaded);
		}
		return loaded;
	}

	/** Marks every stored message as read. */
	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : history) {
			message.unread = false;
		}
	}

	/** The number of stored received messages not yet read. */
	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : history) {
			if (message.unread) {
				count++;
			}
		}
		return count;
	}

	/** Deletes the message from the history and the loaded messages. */
	public synchronized void removeMessage(String msgId) {
		int index = indexIn(history, msgId);
		if (index >= 0) {
			history.remove(index);
		}
		synchronized (messages) {
			index = indexIn(messages, msgId);
			if (index >= 0) {
				messages.remove(index);
			}
		}
	}

	/** The stored message with the id, or null. */
	synchronized EMMessage findMessage(String msgId) {
		int index = indexIn(history, msgId);
		return index < 0 ? null : history.get(index);
	}

	private static int indexIn(List<EMMessage> list, String msgId) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getMsgId().equals(msgId)) {
				return i;
			}
		}
		return -1;
	}
}
