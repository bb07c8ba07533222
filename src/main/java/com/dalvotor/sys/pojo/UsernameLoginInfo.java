package com.dalvotor.sys.pojo;

/**
 * Adds the user name and the encrypted password to the LoginInfo fields.
 */
public class UsernameLoginInfo extends LoginInfo {

	String username;
	String password;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
