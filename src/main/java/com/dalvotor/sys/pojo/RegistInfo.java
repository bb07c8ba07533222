package com.dalvotor.sys.pojo;

/**
 * Base of the sign-up requests (device, email, phone, third party), sent as JSON with Gson.
 * Util.getRegistInfo makes the subclass named by the caller; the caller fills it.
 */
public class RegistInfo {
	String genderId;
	String langId;
	String location;

	/**
	 * "M" or "F".
	 */
	public void setGenderId(String genderId) {
		this.genderId = genderId;
	}

	/**
	 * A server language id, e.g. "zh_CN".
	 */
	public void setLangId(String langId) {
		this.langId = langId;
	}

	/**
	 * The position, as the callers give it: Common.py + "," + Common.px.
	 */
	public void setLocation(String location) {
		this.location = location;
	}
}
