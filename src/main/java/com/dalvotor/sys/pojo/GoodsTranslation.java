package com.dalvotor.sys.pojo;

import java.io.Serializable;

/**
 * A translation package on sale. Travels as a Serializable extra.
 */
public class GoodsTranslation implements Serializable {

	private static final long serialVersionUID = 1L;

	String goodsId;
	String goodsName;
	String currencyPrice;
	int type;

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	/**
	 * The price in dollars, as text.
	 */
	public String getCurrencyPrice() {
		return currencyPrice;
	}

	/**
	 * 1 for a monthly package, 2 for a characters package; stamped by GoodsTranslationResponse.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
