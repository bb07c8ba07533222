package com.dalvotor.sys.pojo;

import java.io.Serializable;

/**
 * A face pack of the shop (/Goods/Facebag/List) or of the local pack cache (T_FACEPACKAGE_CACHE).
 * Travels as a Serializable extra.
 */
public class FaceShop implements Serializable {

	private static final long serialVersionUID = 1L;

	String goodsId;
	String goodsName;
	String goodsDesc;
	String imageUrl;
	String downloadUrl;
	String enName;
	boolean isBuy;
	boolean isIntegral;
	int count;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	/**
	 * True once the pack is bought (downloaded) by the current user.
	 */
	public boolean isBuy() {
		return isBuy;
	}

	public void setBuy(boolean isBuy) {
		this.isBuy = isBuy;
	}

	public boolean isIntegral() {
		return isIntegral;
	}

	public void setIntegral(boolean isIntegral) {
		this.isIntegral = isIntegral;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
