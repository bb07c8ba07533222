package com.dalvotor.sys.api;

/**
 * The envelope of every web API answer (parsed with Gson): code 200 means the server handled the
 * call, status is one of the Status codes, token a fresh token when the server sends one.
 */
public class ApiResponse {

	private int code;

	private int status;

	private String token;

	public int getCode() {
		return code;
	}

	public int getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}
}
