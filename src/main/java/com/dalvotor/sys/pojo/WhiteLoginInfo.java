/*
 * Adds a gagaId string to LoginInfo and returns it exactly as set, including null.
 */
package com.dalvotor.sys.pojo;

public class WhiteLoginInfo extends LoginInfo {
	String gagaId;

	public String getGagaId() {
		return gagaId;
	}

	public void setGagaId(String gagaId) {
		this.gagaId = gagaId;
	}
	
}
