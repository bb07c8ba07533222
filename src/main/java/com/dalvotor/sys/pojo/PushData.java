package com.dalvotor.sys.pojo;

/**
 * The payload of a Getui push message (JSON).
 */
public class PushData {

	int type;
	int count;
	String content;
	String nickname;
	String buyGagaId;
	String uuid;
	String zoneid;
	String commentid;
	String downloadurl;
	String version;

	/**
	 * Selects what the push is about (PushReceiver switches on it).
	 */
	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	public String getContent() {
		return content;
	}

	public String getNickname() {
		return nickname;
	}

	public String getBuyGagaId() {
		return buyGagaId;
	}

	public String getUuid() {
		return uuid;
	}

	public String getZoneid() {
		return zoneid;
	}

	public String getCommentid() {
		return commentid;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public String getVersion() {
		return version;
	}
}
