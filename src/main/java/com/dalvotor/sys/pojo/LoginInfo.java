package com.dalvotor.sys.pojo;

/**
 * Base of the log-on requests (GaGa id, device, phone, email, user name, third party), sent as JSON
 * with Gson. Util.getLoginInfo makes the subclass named by the caller; the caller fills it.
 */
public class LoginInfo {
	String location;

	/**
	 * The position, as the callers give it: Common.py + "," + Common.px.
	 */
	public void setLocation(String location) {
		this.location = location;
	}
}
