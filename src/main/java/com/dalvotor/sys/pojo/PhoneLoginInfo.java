/*
 * Extends LoginInfo with a mobile number and a password, both returned exactly as set, including
 * null.
 */
package com.dalvotor.sys.pojo;

public class PhoneLoginInfo extends LoginInfo {
	String mobileNumber;
	String password;
	
	
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	
}
