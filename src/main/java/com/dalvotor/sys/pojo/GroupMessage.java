package com.dalvotor.sys.pojo;

import java.io.Serializable;

/**
 * A group system notice (invitation, request, removal...), kept in T_GROUP_MSG and handed between
 * screens as a Serializable extra. The String getters give "" for an unset value, because
 * GaGaDBManager binds every one of them with bindString, which refuses null, and several notices
 * set only a few fields.
 */
public class GroupMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	String msgid;
	String messagetype;
	int messagestate;
	String invitetype;
	String groupno;
	String groupname;
	String groupavatar;
	String owner;
	String inviter;
	String from;
	String gagaid;
	String nickname;
	String avatar;
	long time;

	public String getMsgid() {
		return msgid == null ? "" : msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	/**
	 * Kind of notice, e.g. "12" the user left a group, "13" the group was destroyed, "24" the user was removed.
	 */
	public String getMessagetype() {
		return messagetype == null ? "" : messagetype;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	/**
	 * 0 not handled yet, 1 agreed, 2 refused.
	 */
	public int getMessagestate() {
		return messagestate;
	}

	public void setMessagestate(int messagestate) {
		this.messagestate = messagestate;
	}

	public String getInvitetype() {
		return invitetype == null ? "" : invitetype;
	}

	public void setInvitetype(String invitetype) {
		this.invitetype = invitetype;
	}

	public String getGroupno() {
		return groupno == null ? "" : groupno;
	}

	public void setGroupno(String groupno) {
		this.groupno = groupno;
	}

	public String getGroupname() {
		return groupname == null ? "" : groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getGroupavatar() {
		return groupavatar == null ? "" : groupavatar;
	}

	public void setGroupavatar(String groupavatar) {
		this.groupavatar = groupavatar;
	}

	public String getOwner() {
		return owner == null ? "" : owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getInviter() {
		return inviter == null ? "" : inviter;
	}

	public void setInviter(String inviter) {
		this.inviter = inviter;
	}

	public String getFrom() {
		return from == null ? "" : from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getGagaid() {
		return gagaid == null ? "" : gagaid;
	}

	public void setGagaid(String gagaid) {
		this.gagaid = gagaid;
	}

	public String getNickname() {
		return nickname == null ? "" : nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar == null ? "" : avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
