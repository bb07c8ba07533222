/* Stand-in for the Easemob IM SDK's EMChatManager (not served): a small in-process IM. Everything
 * is kept in memory for the life of the process:
 * - login(user, password) makes that user the logged-in user (any non-empty name and password)
 *   and tells the connection listeners onConnected; logout() ends it. There is no server.
 * - Each user has their own conversations (getAllConversations: the logged-in user's), keyed by
 *   the peer's user name, or by the group or chat room id; see EMConversation.
 * - sendMessage stores the message in the sender's conversation with its receiver, "uploads" its
 *   file (see FileMessageBody), sets its status (SUCCESS, or FAIL with getError() when no user is
 *   logged in or the file is missing) and calls back, all on the calling thread. The message's
 *   sender is its from, set to the logged-in user when empty. A copy (direction RECEIVE, unread)
 *   goes into the conversation of each receiver: the peer, or every member of the group or chat
 *   room but the sender (see EMGroupManager), skipping blacklists (see EMContactManager). CMD
 *   messages are kept in no conversation. When a receiver is the logged-in user, the event
 *   listeners hear EventNewMessage (EventNewCMDMessage for a CMD message). A receiver who is not
 *   logged in (or before the app calls EMChat.setAppInited) hears of them at the next login (or
 *   then): one EventOfflineMessage with the list, and an EventNewCMDMessage for each CMD message.
 *   So a test makes a message arrive by sending one whose from is another user, to the logged-in
 *   user.
 * - Read acks mark the sender's copy as acked; no delivery acks are sent (as with the SDK's
 *   default options).
 * - downloadFile copies a file when the remote url is a file on this device (file://, as sent files
 *   get), and fails otherwise.
 * Stand-in hooks (not in the SDK): reportDisconnected(error) tells every connection listener
 * onDisconnected(error); a test calls reportDisconnected(-1014) to act out a log-in of the same
 * account on another device, or -1023 for an account removed on the server. sendFromServer(message)
 * delivers as sendMessage does without a logged-in user (the web API stand-in's notices).
 * Error codes of the stand-in: -1 no receiver, -1001 not logged in, -1005 empty user name or
 * password, -1011 missing or unreadable file. */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	static final int ERROR_NO_RECEIVER = -1;
	static final int ERROR_NOT_LOGGED_IN = -1001;
	static final int ERROR_INVALID_USER = -1005;
	static final int ERROR_FILE_INVALID = -1011;

	/** How many of its newest messages loadAllConversations loads into each conversation. */
	private static final int LOADED_PER_CONVERSATION = 20;

	private static final EMChatManager instance = new EMChatManager();

	/** Guards the maps below. */
	private final Object lock = new Object();
	/** User -> (conversation id -> conversation); "" holds those used while nobody is logged in. */
	private final Map<String, Hashtable<String, EMConversation>> stores = new HashMap<String, Hashtable<String, EMConversation>>();
	/** User -> conversations deleted from the list with their history kept. */
	private final Map<String, Map<String, EMConversation>> deleted = new HashMap<String, Map<String, EMConversation>>();
	/** User -> received messages their event listeners have not heard of yet. */
	private final Map<String, List<EMMessage>> offline = new HashMap<String, List<EMMessage>>();
	/** User -> nickname. */
	private final Map<String, String> nicks = new HashMap<String, String>();

	private volatile String currentUser;

	private final List<EventListenerEntry> eventListeners = new CopyOnWriteArrayList<EventListenerEntry>();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	/** No chat room is destroyed and nobody is kicked here, so these are never called. */
	private final List<EMChatRoomChangeListener> chatRoomListeners = new CopyOnWriteArrayList<EMChatRoomChangeListener>();
	private final EMChatOptions options = new EMChatOptions();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	// --- session ---

	/** Logs the user in (on the calling thread); a user who was logged in is logged out. */
	public void login(String username, String password, EMCallBack callback) {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			callback.onError(ERROR_INVALID_USER, "empty user name or password");
			return;
		}
		currentUser = username;
		for (EMConnectionListener listener : connectionListeners) {
			listener.onConnected();
		}
		callback.onSuccess();
		deliverOfflineMessages();
	}

	public void logout() {
		currentUser = null;
	}

	/** The logged-in user's name, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	public boolean updateCurrentUserNick(String nick) {
		String user = currentUser;
		if (user == null) {
			return false;
		}
		synchronized (lock) {
			nicks.put(user, nick);
		}
		return true;
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public String getIncomingCallBroadcastAction() {
		return "com.easemob.chat.call.incoming";
	}

	// --- listeners ---

	/** The listener hears every event. */
	public void registerEventListener(EMEventListener listener) {
		registerEventListener(listener, null);
	}

	/** The listener hears the given events (all when null); registering again replaces them. */
	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		unregisterEventListener(listener);
		eventListeners.add(new EventListenerEntry(listener, events));
	}

	public void unregisterEventListener(EMEventListener listener) {
		for (EventListenerEntry entry : eventListeners) {
			if (entry.listener == listener) {
				eventListeners.remove(entry);
			}
		}
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
		if (!chatRoomListeners.contains(listener)) {
			chatRoomListeners.add(listener);
		}
	}

	public void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
		chatRoomListeners.remove(listener);
	}

	/** Stand-in hook (not in the SDK): the connection drops with the error; see the top. */
	public void reportDisconnected(int error) {
		for (EMConnectionListener listener : connectionListeners) {
			listener.onDisconnected(error);
		}
	}

	// --- conversations ---

	/** Loads the newest messages of each of the logged-in user's conversations. */
	public void loadAllConversations() {
		synchronized (lock) {
			for (EMConversation conversation : store(currentUser).values()) {
				conversation.reload(LOADED_PER_CONVERSATION);
			}
		}
	}

	/** The logged-in user's conversations by id (the manager's own table). */
	public Hashtable<String, EMConversation> getAllConversations() {
		synchronized (lock) {
			return store(currentUser);
		}
	}

	/** The logged-in user's conversation with the id, made when missing (a group's when the id is a group). */
	public EMConversation getConversation(String id) {
		synchronized (lock) {
			return conversation(currentUser, id, null);
		}
	}

	/** The logged-in user's conversation with the id, made when missing, of the given type. */
	public EMConversation getConversationByType(String id, EMConversation.EMConversationType type) {
		synchronized (lock) {
			return conversation(currentUser, id, type);
		}
	}

	/** Deletes the conversation and its history. */
	public void deleteConversation(String id) {
		synchronized (lock) {
			String user = key(currentUser);
			store(user).remove(id);
			Map<String, EMConversation> kept = deleted.get(user);
			if (kept != null) {
				kept.remove(id);
			}
		}
	}

	/**
	 * Takes the conversation off the list; with deleteMessages its history goes too, else the
	 * history comes back with the conversation when it is used again.
	 */
	public void deleteConversation(String id, boolean isGroup, boolean deleteMessages) {
		if (deleteMessages) {
			deleteConversation(id);
			return;
		}
		synchronized (lock) {
			String user = key(currentUser);
			EMConversation conversation = store(user).remove(id);
			if (conversation != null) {
				conversation.clear();
				Map<String, EMConversation> kept = deleted.get(user);
				if (kept == null) {
					kept = new HashMap<String, EMConversation>();
					deleted.put(user, kept);
				}
				kept.put(id, conversation);
			}
		}
	}

	/** Deletes every message of the conversation; the conversation stays. */
	public void clearConversation(String id) {
		EMConversation conversation;
		synchronized (lock) {
			conversation = store(currentUser).get(id);
		}
		if (conversation != null) {
			conversation.clearHistory();
		}
	}

	/** The logged-in user's stored message with the id, or null. */
	public EMMessage getMessage(String msgId) {
		List<EMConversation> conversations;
		synchronized (lock) {
			conversations = new ArrayList<EMConversation>(store(currentUser).values());
		}
		for (EMConversation conversation : conversations) {
			EMMessage message = conversation.findMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	/**
	 * Stores the message in the logged-in user's conversation it belongs to (its receiver's when
	 * sent, its sender's when received, the group's for group messages), as it is; loads it into
	 * the conversation too when addToConversation is true. Nothing is sent.
	 */
	public void importMessage(EMMessage message, boolean addToConversation) {
		String user = currentUser;
		if (message.direct == EMMessage.Direct.SEND && message.getFrom() == null) {
			message.setFrom(user);
		}
		String id;
		if (message.getChatType() != EMMessage.ChatType.Chat || message.direct == EMMessage.Direct.SEND) {
			id = message.getTo();
		} else {
			id = message.getFrom();
		}
		if (id == null) {
			return;
		}
		EMConversation conversation;
		synchronized (lock) {
			conversation = conversation(user, id, typeOf(message));
		}
		conversation.store(message, addToConversation);
	}

	// --- messages ---

	/** Sends the message on the calling thread; see the top. The callback may be null. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (currentUser == null) {
			fail(message, callback, ERROR_NOT_LOGGED_IN, "not logged in");
			return;
		}
		send(message, callback);
	}

	/**
	 * Stand-in hook (the IM server's side, not in the SDK): delivers a message whose from is set, as
	 * the server sends one, whoever is logged in on this device.
	 */
	public void sendFromServer(EMMessage message) {
		send(message, null);
	}

	private void send(EMMessage message, EMCallBack callback) {
		String user = currentUser;
		if (message.getFrom() == null) {
			message.setFrom(user);
		}
		String sender = message.getFrom();
		String to = message.getTo();
		if (to == null) {
			fail(message, callback, ERROR_NO_RECEIVER, "no receiver");
			return;
		}
		boolean cmd = message.getBody() instanceof CmdMessageBody;
		boolean chat = message.getChatType() == EMMessage.ChatType.Chat;
		message.status = EMMessage.Status.INPROGRESS;
		message.progress = 0;
		if (!cmd) {
			EMConversation conversation;
			synchronized (lock) {
				conversation = conversation(sender, to, typeOf(message));
			}
			conversation.store(message, true);
		}

		if (message.getBody() instanceof FileMessageBody) {
			FileMessageBody file = (FileMessageBody) message.getBody();
			if (file.localUrl == null || !new File(file.localUrl).isFile()) {
				fail(message, callback, ERROR_FILE_INVALID, "file not found: " + file.localUrl);
				return;
			}
			file.remoteUrl = "file://" + file.localUrl;
			file.secret = UUID.randomUUID().toString();
			if (file instanceof VideoMessageBody) {
				VideoMessageBody video = (VideoMessageBody) file;
				video.thumbnailUrl = video.getLocalThumb() == null ? null : "file://" + video.getLocalThumb();
			}
			message.progress = 100;
			if (callback != null) {
				callback.onProgress(100, null);
			}
		}

		List<String> receivers = chat ? Collections.singletonList(to)
				: EMGroupManager.getInstance().receiversOf(to, sender);
		List<EMMessage> heardNow = new ArrayList<EMMessage>();
		for (String receiver : receivers) {
			if (receiver.equals(sender) || EMContactManager.getInstance().isBlocked(sender, receiver)) {
				continue;
			}
			EMMessage copy = message.copyForReceiver();
			synchronized (lock) {
				if (!cmd) {
					conversation(receiver, chat ? sender : to, typeOf(message)).store(copy, true);
				}
				if (receiver.equals(user) && EMChat.getInstance().isAppInited()) {
					heardNow.add(copy);
				} else {
					List<EMMessage> pending = offline.get(receiver);
					if (pending == null) {
						pending = new ArrayList<EMMessage>();
						offline.put(receiver, pending);
					}
					pending.add(copy);
				}
			}
		}

		message.status = EMMessage.Status.SUCCESS;
		message.progress = 100;
		if (callback != null) {
			callback.onSuccess();
		}
		for (EMMessage copy : heardNow) {
			fire(new EMNotifierEvent(cmd ? EMNotifierEvent.Event.EventNewCMDMessage
					: EMNotifierEvent.Event.EventNewMessage, copy));
		}
	}

	/**
	 * The logged-in user has read the message from username: it is marked acked in both that
	 * user's copy and this user's.
	 */
	public void ackMessageRead(String username, String msgId) throws EaseMobException {
		String user = currentUser;
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		EMConversation mine;
		EMConversation theirs;
		synchronized (lock) {
			mine = store(user).get(username);
			Hashtable<String, EMConversation> senderStore = stores.get(username);
			theirs = senderStore == null ? null : senderStore.get(user);
		}
		for (EMConversation conversation : Arrays.asList(mine, theirs)) {
			EMMessage message = conversation == null ? null : conversation.findMessage(msgId);
			if (message != null) {
				message.isAcked = true;
			}
		}
	}

	/** Marks the received voice message as listened to, and its stored copy too. */
	public void setMessageListened(EMMessage message) {
		message.setListened(true);
		EMMessage stored = getMessage(message.getMsgId());
		if (stored != null) {
			stored.setListened(true);
		}
	}

	/** The logged-in user leaves the chat room; their conversation of it is deleted. */
	public void leaveChatRoom(String roomId) {
		String user = currentUser;
		if (user != null) {
			EMGroupManager.getInstance().removeMember(roomId, user);
		}
		deleteConversation(roomId);
	}

	/**
	 * Copies the file at remoteUrl (a path on this device, or a file:// url) to localFilePath, on
	 * the calling thread. There is no file server, so other urls fail; the headers are not needed.
	 */
	public void downloadFile(String remoteUrl, String localFilePath, Map<String, String> headers,
			EMCallBack callback) {
		String path = remoteUrl != null && remoteUrl.startsWith("file://") ? remoteUrl.substring(7) : remoteUrl;
		File source = path == null ? null : new File(path);
		if (source == null || !source.isFile()) {
			callback.onError(ERROR_FILE_INVALID, "cannot download " + remoteUrl);
			return;
		}
		File target = new File(localFilePath);
		if (!target.getAbsolutePath().equals(source.getAbsolutePath())) {
			try {
				copy(source, target);
			} catch (IOException e) {
				callback.onError(ERROR_FILE_INVALID, e.getMessage());
				return;
			}
		}
		callback.onProgress(100, null);
		callback.onSuccess();
	}

	// --- internals ---

	/** Hands the logged-in user's kept-back messages to the event listeners, once the app is inited. */
	void deliverOfflineMessages() {
		String user = currentUser;
		if (user == null || !EMChat.getInstance().isAppInited()) {
			return;
		}
		List<EMMessage> pending;
		synchronized (lock) {
			pending = offline.remove(user);
		}
		if (pending == null) {
			return;
		}
		List<EMMessage> messages = new ArrayList<EMMessage>();
		for (EMMessage message : pending) {
			if (message.getBody() instanceof CmdMessageBody) {
				fire(new EMNotifierEvent(EMNotifierEvent.Event.EventNewCMDMessage, message));
			} else {
				messages.add(message);
			}
		}
		if (!messages.isEmpty()) {
			fire(new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, messages));
		}
	}

	private void fire(EMNotifierEvent event) {
		for (EventListenerEntry entry : eventListeners) {
			if (entry.events == null || entry.events.contains(event.getEvent())) {
				entry.listener.onEvent(event);
			}
		}
	}

	private static void fail(EMMessage message, EMCallBack callback, int error, String text) {
		message.status = EMMessage.Status.FAIL;
		message.setError(error);
		if (callback != null) {
			callback.onError(error, text);
		}
	}

	private static String key(String user) {
		return user == null ? "" : user;
	}

	/** The user's conversation table; call with the lock held. */
	private Hashtable<String, EMConversation> store(String user) {
		String key = key(user);
		Hashtable<String, EMConversation> store = stores.get(key);
		if (store == null) {
			store = new Hashtable<String, EMConversation>();
			stores.put(key, store);
		}
		return store;
	}

	/**
	 * The user's conversation with the id, made (or brought back from the deleted ones) when
	 * missing; a given type replaces the conversation's. Call with the lock held.
	 */
	private EMConversation conversation(String user, String id, EMConversation.EMConversationType type) {
		String key = key(user);
		Hashtable<String, EMConversation> store = store(key);
		EMConversation conversation = store.get(id);
		if (conversation == null) {
			Map<String, EMConversation> kept = deleted.get(key);
			conversation = kept == null ? null : kept.remove(id);
			if (conversation == null) {
				conversation = new EMConversation(id, EMGroupManager.getInstance().isGroup(id)
						? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
			}
			store.put(id, conversation);
		}
		if (type != null) {
			conversation.setType(type);
		}
		return conversation;
	}

	/** The conversation type a message asks for; null for one-to-one chat (then the id decides). */
	private static EMConversation.EMConversationType typeOf(EMMessage message) {
		switch (message.getChatType()) {
		case GroupChat:
			return EMConversation.EMConversationType.GroupChat;
		case ChatRoom:
			return EMConversation.EMConversationType.ChatRoom;
		default:
			return null;
		}
	}

	private static void copy(File source, File target) throws IOException {
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private static final class EventListenerEntry {
		final EMEventListener listener;
		final Set<EMNotifierEvent.Event> events;

		EventListenerEntry(EMEventListener listener, EMNotifierEvent.Event[] events) {
			this.listener = listener;
			if (events == null) {
				this.events = null;
			} else {
				this.events = EnumSet.noneOf(EMNotifierEvent.Event.class);
				this.events.addAll(Arrays.asList(events));
			}
		}
	}
}
