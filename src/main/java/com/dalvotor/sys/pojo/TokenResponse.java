/*
 * Returns a zone id together with a list of UploadPicToken entries. getZoneId maps null to "",
 * while getTokens can return null.
 */
package com.dalvotor.sys.pojo;

import java.util.List;

public class TokenResponse {
	
	String zoneId;
	
	List<UploadPicToken> tokens;

	public List<UploadPicToken> getTokens() {
		return tokens;
	}

	public void setTokens(List<UploadPicToken> tokens) {
		this.tokens = tokens;
	}

	public String getZoneId() {
		return zoneId==null? "" : zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}
	

}
