/*
 * Row for one received red packet: the sender's gagaId and nickname, the send and money types, the
 * redId, the creation date and the received amount. Every field is a private String with plain
 * accessors and no null handling. The amount must be parsed before arithmetic, and unset fields
 * come back null.
 */
package com.dalvotor.sys.pojo;

public class WalletRedPacketOfReceive {

	private String gagaId;
	private String sendType;
	private String moneyType;
	private String nickname;

	private String redId;
	private String createdate;
	private String receiveMoney;

	public String getGagaId() {
		return gagaId;
	}

	public void setGagaId(String gagaId) {
		this.gagaId = gagaId;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public String getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRedId() {
		return redId;
	}

	public void setRedId(String redId) {
		this.redId = redId;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getReceiveMoney() {
		return receiveMoney;
	}

	public void setReceiveMoney(String receiveMoney) {
		this.receiveMoney = receiveMoney;
	}

}
