package com.dalvotor.sys.pojo;

/**
 * An upload token for one picture.
 */
public class UploadPicToken {

	int no;
	String token;

	/**
	 * 1-based number of the picture this token is for.
	 */
	public int getNo() {
		return no;
	}

	public String getToken() {
		return token;
	}
}
