/*
 * Row for one sent red packet: gagaId, the send, money and red types, redId, the creation date,
 * the amount sent and two counts. Amounts and types are strings with no null defaulting, while the
 * counts are ints that default to 0.
 */
package com.dalvotor.sys.pojo;

public class WalletRedPacketOfSend {

	private String gagaId;
	private String sendType;
	private String moneyType;

	private String redId;
	private String createdate;
	private String sendMoney;
	/**
	 * reciveCount and redNumber are independent ints, and nothing here checks that one does not
	 * exceed the other.
	 */
	private int reciveCount;
	private int redNumber;

	public String getRedType() {
		return redType;
	}

	public void setRedType(String redType) {
		this.redType = redType;
	}

	private String redType;

	public String getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}

	public String getGagaId() {
		return gagaId;
	}

	public void setGagaId(String gagaId) {
		this.gagaId = gagaId;
	}

	public int getReciveCount() {
		return reciveCount;
	}

	public void setReciveCount(int reciveCount) {
		this.reciveCount = reciveCount;
	}

	public int getRedNumber() {
		return redNumber;
	}

	public void setRedNumber(int redNumber) {
		this.redNumber = redNumber;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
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

	public String getSendMoney() {
		return sendMoney;
	}

	public void setSendMoney(String sendMoney) {
		this.sendMoney = sendMoney;
	}

}
