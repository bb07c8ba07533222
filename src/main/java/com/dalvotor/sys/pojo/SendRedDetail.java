/*
 * Plain holder for the details of one send identified by redId: the sender's gagaId, nickname and
 * avatar, a message, the creation date, a count, a total and an int money type. Getters return the
 * fields as stored, so unset strings are null and unset ints are 0.
 */
package com.dalvotor.sys.pojo;

public class SendRedDetail {

	String avatarUrl;
	String createdate;
	String gagaId;
	String message ;
	int moneyType;
	String nickname;
	String redId;
	int redNumber ;
	/**
	 * The total is kept as a string, not a number, so it must be parsed before any sum or
	 * comparison.
	 */
	String total ;

	public int getRedNumber() {
		return redNumber;
	}

	public void setRedNumber(int redNumber) {
		this.redNumber = redNumber;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getGagaId() {
		return gagaId;
	}

	public void setGagaId(String gagaId) {
		this.gagaId = gagaId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(int moneyType) {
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
