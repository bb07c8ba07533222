/*
 * Adds the device IMEI string to RegistInfo and returns it exactly as set.
 */
package com.dalvotor.sys.pojo;

public class IMEIRegistInfo extends RegistInfo{
	String imei;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
