package com.dalvotor.sys.pojo;

/**
 * Adds the third-party account id and platform to the LoginInfo fields.
 */
public class ThirdLoginInfo extends LoginInfo {

	String thirdId;
	String thirdType;

	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}

	/**
	 * The platform code, "MB" Weibo, "QQ", "FB" Facebook.
	 */
	public void setThirdType(String thirdType) {
		this.thirdType = thirdType;
	}
}
