package com.dalvotor.sys.pojo;

/**
 * Adds the email and the encrypted password to the LoginInfo fields.
 */
public class EmailLoginInfo extends LoginInfo {

	String email;
	String password;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
