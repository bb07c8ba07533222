/*
 * Serializable holder for four quota entries, each a MeTransInfo whose times and amounts are kept
 * as raw strings. MeTransInfo is a non-static inner class, so each instance carries a reference to
 * its enclosing MeTranslateResponse, and serializing an entry also serializes that outer object.
 */
package com.dalvotor.sys.pojo;

import java.io.Serializable;

public class MeTranslateResponse implements Serializable{
	MeTransInfo free;
	MeTransInfo chars;
	MeTransInfo month;
	MeTransInfo royaltyChar;
	
	
	/**
	 * Code outside this class can only create an instance through an existing outer object, for
	 * example response.new MeTransInfo().
	 */
	public class MeTransInfo implements Serializable {
		String expiryTime;
		String buyTime;
		/**
		 * The amounts are strings, so callers must parse them before doing arithmetic, and a field
		 * that was never set stays null.
		 */
		String usedAmount;
		String goodsType;
		String maxAmount;
		String remainAmount;
		
		
		public String getExpiryTime() {
			return expiryTime;
		}
		public void setExpiryTime(String expiryTime) {
			this.expiryTime = expiryTime;
		}
		public String getBuyTime() {
			return buyTime;
		}
		public void setBuyTime(String buyTime) {
			this.buyTime = buyTime;
		}
		public String getUsedAmount() {
			return usedAmount;
		}
		public void setUsedAmount(String usedAmount) {
			this.usedAmount = usedAmount;
		}
		public String getGoodsType() {
			return goodsType;
		}
		public void setGoodsType(String goodsType) {
			this.goodsType = goodsType;
		}
		public String getMaxAmount() {
			return maxAmount;
		}
		public void setMaxAmount(String maxAmount) {
			this.maxAmount = maxAmount;
		}
		public String getRemainAmount() {
			return remainAmount;
		}
		public void setRemainAmount(String remainAmount) {
			this.remainAmount = remainAmount;
		}
	}
	public MeTransInfo getFree() {
		return free;
	}
	public void setFree(MeTransInfo free) {
		this.free = free;
	}
	public MeTransInfo getChars() {
		return chars;
	}
	public void setChars(MeTransInfo chars) {
		this.chars = chars;
	}
	public MeTransInfo getMonth() {
		return month;
	}
	public void setMonth(MeTransInfo month) {
		this.month = month;
	}
	public MeTransInfo getRoyaltyChar() {
		return royaltyChar;
	}
	public void setRoyaltyChar(MeTransInfo royaltyChar) {
		this.royaltyChar = royaltyChar;
	}
}
