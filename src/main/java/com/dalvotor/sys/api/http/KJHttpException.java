package com.dalvotor.sys.api.http;

/**
 * A failed request: errorNo is the HTTP status of a non-2xx answer, or Status.ERROR when no answer
 * came (no connection, timeout, broken stream).
 */
public class KJHttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorNo;

	public KJHttpException(int errorNo, String message) {
		super(message);
		this.errorNo = errorNo;
	}

	public KJHttpException(int errorNo, String message, Throwable cause) {
		super(message, cause);
		this.errorNo = errorNo;
	}

	public int getErrorNo() {
		return errorNo;
	}
}
