package com.dalvotor.sys.pojo;

/**
 * Sign-up by email: adds the email, the encrypted password and the nickname to RegistInfo.
 */
public class EmailRegistInfo extends RegistInfo {

	String email;
	String password;
	String nickname;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
