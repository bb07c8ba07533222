/* Stand-in for the Easemob IM SDK's EMMessage (not served): one message of the in-process IM, with
 * its type, direction, status, sender (from), receiver (to: a user name, or a group or chat room
 * id), time, body and string/int/boolean attributes. A sent message and the receiver's copy share
 * the message id. It is Parcelable, so it can travel in a Bundle. */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage implements Parcelable {

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	/** Message ids: numbers that grow from the first message's time, unique in the process. */
	private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() * 1000);

	public Direct direct;
	public Status status = Status.CREATE;
	public boolean isAcked;
	public int progress;

	private Type type;
	private ChatType chatType = ChatType.Chat;
	private String msgId;
	private String from;
	private String to;
	private long msgTime;
	private MessageBody body;
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private boolean isDelivered;
	private boolean isListened;
	private int error;
	/** A received message stays unread until its conversation is marked read. */
	boolean unread;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgId = String.valueOf(NEXT_ID.incrementAndGet());
		this.msgTime = System.currentTimeMillis();
	}

	/** A message from the logged-in user; its receiver is set with setReceipt or setTo. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** A message to the logged-in user; its sender is set with setFrom. */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.to = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** The copy that the receiver gets: same id, time, body content and attributes. */
	EMMessage copyForReceiver() {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE);
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		copy.chatType = chatType;
		copy.from = from;
		copy.to = to;
		copy.status = Status.SUCCESS;
		copy.progress = 100;
		copy.body = body == null ? null : body.copy();
		synchronized (attributes) {
			copy.attributes.putAll(attributes);
		}
		copy.unread = true;
		return copy;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** Sets the receiver: a user name, or a group or chat room id. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	/** The error code of a failed send (status FAIL), else 0. */
	public int getError() {
		return error;
	}

	void setError(int error) {
		this.error = error;
	}

	public boolean isListened() {
		return isListened;
	}

	void setListened(boolean listened) {
		this.isListened = listened;
	}

	public void setAcked(boolean acked) {
		this.isAcked = acked;
	}

	public void setDelivered(boolean delivered) {
		this.isDelivered = delivered;
	}

	public void setAttribute(String name, String value) {
		synchronized (attributes) {
			attributes.put(name, value);
		}
	}

	public void setAttribute(String name, int value) {
		synchronized (attributes) {
			attributes.put(name, value);
		}
	}

	public void setAttribute(String name, boolean value) {
		synchronized (attributes) {
			attributes.put(name, value);
		}
	}

	private Object getAttribute(String name) {
		synchronized (attributes) {
			return attributes.get(name);
		}
	}

	/** The attribute as a string (a number or boolean is written out); the default when absent. */
	public String getStringAttribute(String name, String defaultValue) {
		Object value = getAttribute(name);
		if (value == null) {
			return defaultValue;
		}
		return value instanceof String ? (String) value : String.valueOf(value);
	}

	/** The attribute as an int (a numeric string is parsed); the default when absent or not a number. */
	public int getIntAttribute(String name, int defaultValue) {
		Object value = getAttribute(name);
		if (value instanceof Integer) {
			return (Integer) value;
		}
		if (value instanceof String) {
			try {
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	/** The attribute as a boolean ("true"/"false" strings too); the default when absent. */
	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		Object value = getAttribute(name);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if ("true".equals(value)) {
			return true;
		}
		if ("false".equals(value)) {
			return false;
		}
		return defaultValue;
	}

	/** The attribute as a JSON object: a string attribute holding JSON, parsed. */
	public JSONObject getJSONObjectAttribute(String name) throws EaseMobException {
		Object value = getAttribute(name);
		if (value instanceof String) {
			try {
				return new JSONObject((String) value);
			} catch (JSONException e) {
				EaseMobException ex = new EaseMobException("attribute " + name + " is not a JSON object");
				ex.initCause(e);
				throw ex;
			}
		}
		throw new EaseMobException("no JSON object attribute " + name);
	}

	// --- Parcelable ---

	private static final int ATTR_NULL = 0;
	private static final int ATTR_STRING = 1;
	private static final int ATTR_INT = 2;
	private static final int ATTR_BOOLEAN = 3;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(msgId);
		out.writeString(type.name());
		out.writeString(direct.name());
		out.writeString(status.name());
		out.writeString(chatType.name());
		out.writeString(from);
		out.writeString(to);
		out.writeLong(msgTime);
		out.writeInt(isAcked ? 1 : 0);
		out.writeInt(isDelivered ? 1 : 0);
		out.writeInt(isListened ? 1 : 0);
		out.writeInt(unread ? 1 : 0);
		out.writeInt(progress);
		out.writeInt(error);
		Map<String, Object> copy;
		synchronized (attributes) {
			copy = new HashMap<String, Object>(attributes);
		}
		out.writeInt(copy.size());
		for (Map.Entry<String, Object> entry : copy.entrySet()) {
			out.writeString(entry.getKey());
			Object value = entry.getValue();
			if (value instanceof String) {
				out.writeInt(ATTR_STRING);
				out.writeString((String) value);
			} else if (value instanceof Integer) {
				out.writeInt(ATTR_INT);
				out.writeInt((Integer) value);
			} else if (value instanceof Boolean) {
				out.writeInt(ATTR_BOOLEAN);
				out.writeInt((Boolean) value ? 1 : 0);
			} else {
				out.writeInt(ATTR_NULL);
			}
		}
		MessageBody.write(body, out);
	}

	private EMMessage(Parcel in) {
		msgId = in.readString();
		type = Type.valueOf(in.readString());
		direct = Direct.valueOf(in.readString());
		status = Status.valueOf(in.readString());
		chatType = ChatType.valueOf(in.readString());
		from = in.readString();
		to = in.readString();
		msgTime = in.readLong();
		isAcked = in.readInt() == 1;
		isDelivered = in.readInt() == 1;
		isListened = in.readInt() == 1;
		unread = in.readInt() == 1;
		progress = in.readInt();
		error = in.readInt();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			String name = in.readString();
			switch (in.readInt()) {
			case ATTR_STRING:
				attributes.put(name, in.readString());
				break;
			case ATTR_INT:
				attributes.put(name, in.readInt());
				break;
			case ATTR_BOOLEAN:
				attributes.put(name, in.readInt() == 1);
				break;
			default:
				attributes.put(name, null);
				break;
			}
		}
		body = MessageBody.read(in);
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel in) {
			return new EMMessage(in);
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
