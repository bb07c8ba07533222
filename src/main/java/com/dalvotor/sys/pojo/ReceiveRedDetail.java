package com.dalvotor.sys.pojo;

/**
 * Who received a one-to-one red packet.
 */
public class ReceiveRedDetail {

	String nickname;
	String avatarUrl;

	public String getNickname() {
		return nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
