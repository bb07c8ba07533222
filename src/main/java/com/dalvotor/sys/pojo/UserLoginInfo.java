/*
 * Collects the fields for one login: gagaid, email, username, password, thirdid, thirdtype, mobile
 * number and two int flags. Most string getters map null to "", so the values can be sent or
 * compared without null checks. getGagaid and getMobilenumber return null as stored.
 */
package com.dalvotor.sys.pojo;

public class UserLoginInfo {
	String gagaid;
	String email;
	
	
	
	public String getGagaid() {
		return gagaid;
	}
	public void setGagaid(String gagaid) {
		this.gagaid = gagaid;
	}
	public String getEmail() {
		return email==null? "" : email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getUsername() {
		return username==null? "" : username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password==null? "" : password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getThirdid() {
		return thirdid==null?"": thirdid;
	}
	public void setThirdid(String thirdid) {
		this.thirdid = thirdid;
	}
	public String getThirdtype() {
		return thirdtype==null?"": thirdtype;
	}
	public void setThirdtype(String thirdtype) {
		this.thirdtype = thirdtype;
	}
	public int getAutologin() {
		return autologin;
	}
	public void setAutologin(int autologin) {
		this.autologin = autologin;
	}
	public int getLoginmethod() {
		return loginmethod;
	}
	public void setLoginmethod(int loginmethod) {
		this.loginmethod = loginmethod;
	}


	String username;
	String password;
	String thirdid;
	String thirdtype;
	/**
	 * autologin and loginmethod read as 0 when never set, and this class gives no meaning to any
	 * value.
	 */
	int autologin;
	int loginmethod;
	String mobilenumber;
	public String getMobilenumber() {
		return mobilenumber;
	}
	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}
}
