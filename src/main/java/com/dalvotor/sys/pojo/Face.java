package com.dalvotor.sys.pojo;

/**
 * One face (emoticon) of a pack: its key in message text and its English and Chinese names.
 */
public class Face {

	String key;
	String enname;
	String cnname;

	public String getKey() {
		return key;
	}

	public String getEnname() {
		return enname;
	}

	public String getCnname() {
		return cnname;
	}
}
