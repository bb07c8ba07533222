package com.dalvotor.sys.pojo;

/**
 * One receiver of a red packet, as the red packet detail lists them.
 */
public class ContactOfRedPacket {

	String uuid;
	String gagaId;
	String nickname;
	String avatarUrl;
	String receiveMoney;
	String createdate;
	int win;

	public String getUuid() {
		return uuid;
	}

	public String getGagaId() {
		return gagaId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	/**
	 * The amount as text, e.g. "1.25"; callers parse it.
	 */
	public String getReceiveMoney() {
		return receiveMoney;
	}

	public String getCreatedate() {
		return createdate;
	}

	/**
	 * 1 for the receiver who got the biggest share.
	 */
	public int getWin() {
		return win;
	}
}
