package com.dalvotor.sys.pojo.gift;

import com.dalvotor.sys.pojo.GiftObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiftResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<GiftObj> gift;

	public List<GiftObj> getGift() {
		if (gift == null) {
			gift = new ArrayList<GiftObj>();
		}
		return gift;
	}

	public void setGift(List<GiftObj> gift) {
		this.gift = gift;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
