package com.dalvotor.sys.location;

/**
 * Result of a location lookup: one failure path and two success forms.
 */
public interface LocationCallBack {
	public void getLocationFail();
	
	/**
	 * 
	 * @param address 地址
	 */
	public void getLocationSucess(String address);
	
	/**
	 * 
	 * @param address 地址
	 * @param lat 纬度
	 * @param lon 经度
	 */
	public void getLocationSucess(String address, double lat, double lon);
}
