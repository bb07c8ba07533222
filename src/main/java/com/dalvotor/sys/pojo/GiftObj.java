package com.dalvotor.sys.pojo;

import java.io.Serializable;

/**
 * A gift a user received: what it is, who gave it and when.
 */
public class GiftObj implements Serializable {

	private static final long serialVersionUID = 1L;

	String uuid;
	String goodsId;
	String goodsName;
	String imageUrl;
	String buyGagaId;
	String nickName;
	String buyTime;

	public String getUuid() {
		return uuid;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getBuyGagaId() {
		return buyGagaId;
	}

	/**
	 * The giver's nickname.
	 */
	public String getNickName() {
		return nickName;
	}

	public String getBuyTime() {
		return buyTime;
	}
}
