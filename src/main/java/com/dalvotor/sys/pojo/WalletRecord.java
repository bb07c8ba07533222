package com.dalvotor.sys.pojo;

import java.io.Serializable;

/**
 * One wallet transaction of the record list. Travels as a Serializable extra.
 */
public class WalletRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	String uuid;
	int transType;
	String createTime;

	public String getUuid() {
		return uuid;
	}

	public int getTransType() {
		return transType;
	}

	public String getCreateTime() {
		return createTime;
	}
}
