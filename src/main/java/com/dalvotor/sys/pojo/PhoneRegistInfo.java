package com.dalvotor.sys.pojo;

/**
 * Sign-up by phone: adds the number, its calling code, the SMS code, the encrypted password and
 * the nickname to RegistInfo.
 */
public class PhoneRegistInfo extends RegistInfo {

	String mobileNumber;
	String password;
	String nickname;
	String locationCode;
	int checkCode;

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

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * The country calling code of the number.
	 */
	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	/**
	 * The SMS validation code.
	 */
	public void setCheckCode(int checkCode) {
		this.checkCode = checkCode;
	}
}
